// Stand-in for a usage-statistics SDK: it sends nothing, it prints what it records.
package com.stat.sdk;

import android.content.Context;

import java.util.Properties;

public class StatTracker {

    public static void start(Context ctx, String appKey, String version) throws StatException {
        System.out.println("StatTracker start: appKey=" + appKey + " version=" + version);
    }

    public static void trackEvent(Context ctx, String event, Properties props) {
        System.out.println("StatTracker event: " + event + " " + props);
    }
}
