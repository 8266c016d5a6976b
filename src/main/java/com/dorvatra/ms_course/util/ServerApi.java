/*
 * Builds the query strings for the app's server requests and sends each with HttpUtil.httpGet,
 * returning the body or "" on failure. The constructor computes the device and system strings once
 * and encodes them through StringUtil.encodeUrl. Every method except fetchStudentId appends them
 * along with the app version. Each request is signed with Md5Sign over the student number, or over
 * sfz in fetchStudentId.
 */
package com.dorvatra.ms_course.util;

import android.content.Context;
import android.net.Uri;

import com.dorvatra.ms_course.R;

public class ServerApi {
    private Context context;
    String deviceInfo = "";
    String systemInfo = "";
    public ServerApi(Context _context) {
        context = _context;
        DeviceInfo info = new DeviceInfo(context);
        deviceInfo = info.getDeviceInfo();
        systemInfo = info.getSystemInfo();
        deviceInfo = StringUtil.encodeUrl(deviceInfo);
        systemInfo = StringUtil.encodeUrl(systemInfo);
    }

    public String fetchCourses(String xh) {
        String sign = Md5Sign.sign(xh);
        String url = String.format(context.getString(R.string.server_course) +
                        "m=%s&xh=%s&imei=%s&phone=%s&ver=%s", sign, xh,
                deviceInfo, systemInfo, context.getString(R.string.app_version));
        return HttpUtil.httpGet(url);
    }

    public String checkStudent(String xh, String xm) {
        String sign = Md5Sign.sign(xh);
        // The name goes through Uri.encode while xh is inserted as given.
        String url = String.format(context.getString(R.string.server_check) +
                        "m=%s&xh=%s&xm=%s&imei=%s&phone=%s&ver=%s", sign, xh, Uri.encode(xm),
                deviceInfo, systemInfo, context.getString(R.string.app_version));

        return HttpUtil.httpGet(url);
    }

    public String sendFeedback(String xh, String info, String feedback) {
        // Info and feedback are encoded the same way as the device strings, so free text fits into
        // the query.
        info = StringUtil.encodeUrl(info);
        feedback = StringUtil.encodeUrl(feedback);
        String sign = Md5Sign.sign(xh);
        String url = context.getString(R.string.server_feedback) +
                "m=%s&xh=%s&imei=%s&phone=%s&ver=%s&info=%s&feedback=%s";
        url = String.format(url, sign, xh, deviceInfo, systemInfo,
                context.getString(R.string.app_version),
                info, feedback);
        return HttpUtil.httpGet(url);
    }

    public String reportUse(String xh) {
        String sign = Md5Sign.sign(xh);
        String url = String.format(context.getString(R.string.server_use) +
                        "m=%s&xh=%s&imei=%s&phone=%s&ver=%s", sign, xh, deviceInfo, systemInfo,
                context.getString(R.string.app_version));
        return HttpUtil.httpGet(url);
    }

    /**
     * Sends only the signature, name and sfz, without device data or version.
     */
    public String fetchStudentId(String xm, String sfz) {
        String sign = Md5Sign.sign(sfz);
        String url = String.format(context.getString(R.string.server_xuehao) +
                        "m=%s&xm=%s&sfzh=%s", sign, Uri.encode(xm), sfz);
        return HttpUtil.httpGet(url);
    }
}
