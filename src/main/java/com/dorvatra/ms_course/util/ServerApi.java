package com.dorvatra.ms_course.util;

import android.content.Context;
import android.net.Uri;

import com.dorvatra.ms_course.R;

public class ServerApi {
    private Context context;
    String imei = "";
    String phone = "";
    public ServerApi(Context _context) {
        context = _context;
        DeviceInfo info = new DeviceInfo(context);
        imei = info.getDeviceInfo();
        phone = info.getSystemInfo();
        imei = StringUtil.encodeUrl(imei);
        phone = StringUtil.encodeUrl(phone);
    }

    public String fetchCourses(String xh) {
        String sign = Md5Sign.sign(xh);
        String url = String.format(context.getString(R.string.server_course) +
                        "m=%s&xh=%s&imei=%s&phone=%s&ver=%s", sign, xh,
                imei, phone, context.getString(R.string.app_version));
        String json = HttpUtil.httpGet(url);
        return json;
    }

    public String checkStudent(String xh, String xm) {
        String sign = Md5Sign.sign(xh);
        String url = String.format(context.getString(R.string.server_check) +
                        "m=%s&xh=%s&xm=%s&imei=%s&phone=%s&ver=%s", sign, xh, Uri.encode(xm),
                imei, phone, context.getString(R.string.app_version));

        String json = HttpUtil.httpGet(url);
        return json;
    }

    public String sendFeedback(String xh, String info, String feedback) {
        info = StringUtil.encodeUrl(info);
        feedback = StringUtil.encodeUrl(feedback);
        String sign = Md5Sign.sign(xh);
        String url = context.getString(R.string.server_feedback) +
                "m=%s&xh=%s&imei=%s&phone=%s&ver=%s&info=%s&feedback=%s";
        url = String.format(url, sign, xh, imei, phone,
                context.getString(R.string.app_version),
                info, feedback);
        String json = HttpUtil.httpGet(url);
        return json;
    }

    public String reportUse(String xh) {
        String sign = Md5Sign.sign(xh);
        String url = String.format(context.getString(R.string.server_use) +
                        "m=%s&xh=%s&imei=%s&phone=%s&ver=%s", sign, xh, imei, phone,
                context.getString(R.string.app_version));
        String json = HttpUtil.httpGet(url);
        return json;
    }

    public String fetchStudentId(String xm, String sfz) {
        String sign = Md5Sign.sign(sfz);
        String url = String.format(context.getString(R.string.server_xuehao) +
                        "m=%s&xm=%s&sfzh=%s", sign, Uri.encode(xm), sfz);
        String json = HttpUtil.httpGet(url);
        return json;
    }
}
