/*
 * Turns the raw text of a student-number query into updates on the Xuehao activity's views. An
 * empty string, unparsable JSON or a missing key shows the network-error message. A "信息" value
 * other than the success string is shown to the user as the error. On success it stores the
 * student number and name in the activity's xh and xm fields and shows a four-line summary.
 * Because it touches views, it must run on the main thread.
 */
package com.dorvatra.ms_course.Activity;

import android.view.View;

import com.dorvatra.ms_course.Dialog.MessageDialog;
import com.dorvatra.ms_course.R;

import org.json.JSONException;
import org.json.JSONObject;

class QueryResultTask implements Runnable {
    /**
     * Must not be null, since run calls equals on it first; the empty string is treated as a
     * failed request.
     */
    private String json;
    final Xuehao activity;

    QueryResultTask(Xuehao activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        if (json.equals("")) {
            // Every branch ends with these same three steps, so the search button is usable again
            // with the retry label after success, failure or a parse error.
            activity.btnSearch.setEnabled(true);
            activity.btnSearch.setText("重新查询");
            activity.btnSearch.setBackgroundResource(R.drawable.bg_btn_submit);
            MessageDialog.show(activity, activity.getString(R.string.net_error));
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String xinxi = jsonObject.getString("信息");
            // Only an exact match with the success text counts; any other server message is shown
            // verbatim in the else branch.
            if (xinxi.equals(activity.getString(R.string.result_ok_value))) {
                String zhuanye = jsonObject.getString("专业");
                // Stored on the activity rather than kept locally, so the activity's other code
                // can use the student number and name after a successful query.
                activity.xh = jsonObject.getString("学号");
                activity.xm = jsonObject.getString("姓名");
                String banji = jsonObject.getString("班级");
                String resultInfo = "学号：" + activity.xh + "\n"
                        + "专业：" + zhuanye + "\n" + "班级：" + banji + "\n"
                        + "姓名：" + activity.xm;
                activity.textXuehao.setText(resultInfo);
                activity.helpText.setVisibility(View.VISIBLE);
                activity.btnSearch.setEnabled(true);
                activity.btnSearch.setText("重新查询");
                activity.btnSearch.setBackgroundResource(R.drawable.bg_btn_submit);
                MessageDialog.show(activity, "查询成功");
                activity.toggleKeyboard(false);
            } else {
                MessageDialog.show(activity, xinxi);
                activity.btnSearch.setEnabled(true);
                activity.btnSearch.setText("重新查询");
                activity.btnSearch.setBackgroundResource(R.drawable.bg_btn_submit);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key counts as no answer, so the user can retry.
            e.printStackTrace();
            activity.btnSearch.setEnabled(true);
            activity.btnSearch.setText("重新查询");
            activity.btnSearch.setBackgroundResource(R.drawable.bg_btn_submit);
            MessageDialog.show(activity, activity.getString(R.string.net_error));
        }
    }
}
