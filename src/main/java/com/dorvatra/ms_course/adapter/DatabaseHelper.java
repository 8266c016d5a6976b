/*
 * Creates and upgrades the app's SQLite database, taking its name and version from string
 * resources. onCreate runs the table-creation statements and seeds reminder times, a default
 * config row and four countdown entries. onUpgrade drops all four tables and then calls onCreate,
 * so stored data is lost on any version increase.
 */
package com.dorvatra.ms_course.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvatra.ms_course.R;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Only the one-argument constructor sets context, after delegating. onCreate and onUpgrade
     * both read it.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        // The app_version string must parse as an integer, or Integer.parseInt throws
        // NumberFormatException. SQLiteOpenHelper also rejects a version below 1.
        this(context, context.getString(R.string.db_name), null, Integer.parseInt(context.getString(R.string.app_version)));
        this.context = context;
    }

    public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, dbName, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(context.getString(R.string.create_user));
        db.execSQL(context.getString(R.string.create_config));
        db.execSQL(context.getString(R.string.create_last));
        db.execSQL(context.getString(R.string.create_remind));
        // insert data interval "830"
        db.execSQL(context.getString(R.string.insert_remind, "830", 1, 8, 30, 10, 10));
        db.execSQL(context.getString(R.string.insert_remind, "830", 2, 10, 30, 12, 10));
        db.execSQL(context.getString(R.string.insert_remind, "830", 3, 14, 0, 15, 40));
        db.execSQL(context.getString(R.string.insert_remind, "830", 4, 16, 0, 17, 40));
        db.execSQL(context.getString(R.string.insert_remind, "830", 5, 18, 0, 19, 40));
        // insert data interval "800"
        db.execSQL(context.getString(R.string.insert_remind, "800", 1, 8, 0, 9, 40));
        db.execSQL(context.getString(R.string.insert_remind, "800", 2, 10, 0, 11, 40));
        db.execSQL(context.getString(R.string.insert_remind, "800", 3, 14, 30, 16, 10));
        db.execSQL(context.getString(R.string.insert_remind, "800", 4, 16, 30, 18, 10));
        db.execSQL(context.getString(R.string.insert_remind, "800", 5, 18, 30, 20, 10));
        db.execSQL(context.getString(R.string.insert_default_config));
        // insert_last takes its five values as bind arguments rather than through string
        // formatting.
        db.execSQL(context.getString(R.string.insert_last), new Object[]{"1", "清明节", "2015年04月04日 星期六", "1428116354315", "0"});
        db.execSQL(context.getString(R.string.insert_last), new Object[]{"2", "劳动节", "2015年05月01日 星期五", "1430449214965", "0"});
        db.execSQL(context.getString(R.string.insert_last), new Object[]{"3", "端午节", "2015年06月20日 星期六", "1434769257127", "0"});
        db.execSQL(context.getString(R.string.insert_last), new Object[]{"4", "放暑假", "2015年07月14日 星期二", "1436842891817", "1"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(context.getString(R.string.drop_user));
        db.execSQL(context.getString(R.string.drop_config));
        db.execSQL(context.getString(R.string.drop_last));
        db.execSQL(context.getString(R.string.drop_remind));
        onCreate(db);
    }
}
