package com.dorvatra.ms_course.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
    public static String httpGet(String url) {
        String res = "";
        HttpParams httpParams=new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 15000);
        DefaultHttpClient mHttpClient = new DefaultHttpClient(httpParams);
        HttpGet mHttpGet = new HttpGet(url);
        HttpResponse mHttpResponse = null;
        try {
            mHttpResponse = mHttpClient.execute(mHttpGet);
            res = EntityUtils.toString(mHttpResponse.getEntity());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mHttpClient.getConnectionManager().shutdown();
        }
        return res;
    }
}
