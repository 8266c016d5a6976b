/*
 * Activity that shows a ParMessage received under the extra key "_" as a title, a body and up to
 * two buttons. A button whose label is empty is hidden. OK opens the message's url in a viewer
 * when it starts with "http", then returns result 1; cancel returns result 2.
 */
package com.dorvatra.ms_course.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvatra.ms_course.Object.ParMessage;
import com.dorvatra.ms_course.R;

public class Message extends Activity {

    private String url;

    public void btn_message_cancel(View v) {
        setResult(2);
        finish();
    }

    public void btn_message_ok(View v) {
        // url is set only in onCreate, and a null url would throw here.
        if (url.startsWith("http")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        setResult(1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);

        Intent intent = getIntent();
        // The extra must be present, and okText and cancelText must be non-null, or the calls
        // below throw.
        ParMessage parMessage = intent.getParcelableExtra("_");
        TextView title = (TextView) findViewById(R.id.textView_message_title);
        TextView content = (TextView) findViewById(R.id.textView_message_content);
        title.setText(parMessage.title);
        content.setText(parMessage.content);
        url = parMessage.url;
        Button ok = (Button) findViewById(R.id.button_message_ok);
        Button cancel = (Button) findViewById(R.id.button_message_cancel);
        ok.setText(parMessage.okText);
        cancel.setText(parMessage.cancelText);
        // An empty label hides the button, so a message can offer only OK, only cancel, or
        // neither.
        if (parMessage.okText.length() == 0) {
            ok.setVisibility(View.GONE);
        }
        if (parMessage.cancelText.length() == 0) {
            cancel.setVisibility(View.GONE);
        }
    }
}
