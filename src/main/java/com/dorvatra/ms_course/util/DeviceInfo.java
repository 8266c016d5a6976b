/*
 * Gathers device identity and hardware readings into two semicolon-separated strings.
 * getDeviceInfo joins the telephony identifiers, build fields, carrier name and network
 * description. getSystemInfo joins fields from /proc/cpuinfo, the CPU count, total memory, screen
 * brightness and music volume. Both pass the joined text through sanitize, which also strips the
 * "null" text that unset values produce. The TelephonyManager is fetched once in the constructor
 * and shared by the identity, carrier and network readers.
 */
package com.dorvatra.ms_course.util;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {
    Context context;
    TelephonyManager telephone;
    /**
     * Placed between every field of both output strings.
     */
    String separator = ";";

    public DeviceInfo(Context context) {
        this.context = context;
        telephone = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Spaces become underscores, and every "null" substring and double quote is removed, e.g.
     * "Pixel 4 null" becomes "Pixel_4_".
     */
    private String sanitize(String string) {
        return string.replace(" ", "_").replace("null", "")
                .replace("\"", "");
    }

    /**
     * Takes the second whitespace field of the first /proc/meminfo line as kilobytes and
     * multiplies by 1024, e.g. "MemTotal: 2048 kB" gives 2097152 bytes, formatted for display. An
     * unreadable file leaves size 0.
     */
    private String getTotalMemory() {
        long size = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String string = bufferedReader.readLine();
            String[] strings = string.split("\\s+");
            size = Long.parseLong(strings[1]) * 1024;
            bufferedReader.close();
        } catch (IOException e) {
        }
        return Formatter.formatFileSize(context, size);
    }

    /**
     * cpuInfo[0] collects every field from index 2 of the first line, each followed by a space,
     * and cpuInfo[1] takes field 2 of the second line. Both slots start null, so the results begin
     * with "null", which sanitize later removes; on IOException whatever was built so far is
     * returned.
     */
    private String[] getCpuInfo() {
        String path = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = new String[2];
        String[] fields;
        try {
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            line = bufferedReader.readLine();
            fields = line.split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }
            line = bufferedReader.readLine();
            fields = line.split("\\s+");
            cpuInfo[1] += fields[2];
            bufferedReader.close();

        } catch (IOException e) {
        }
        return cpuInfo;
    }

    /**
     * Counts the entries of the cpu directory accepted by CpuFileFilter; if listing throws, the
     * count stays 1.
     */
    private int getCpuCount() {
        int count = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFileFilter(this));
            count = files.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Matches the subscriber ID prefix to one of three fixed names; no match, or any exception
     * such as a null ID, gives an empty string.
     */
    private String getOperator() {
        String providersName = "";
        try {
            String imsi = telephone.getSubscriberId();
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                providersName = "中国移动";
            } else if (imsi.startsWith("46001")) {
                providersName = "中国联通";
            } else if (imsi.startsWith("46003")) {
                providersName = "中国电信";
            }
        } catch (Exception e) {
        }
        return providersName;
    }

    /**
     * Slot order is brand, model, release, manufacturer, device ID, subscriber ID; getDeviceInfo
     * reads them as 4, 5, 0, 1, 2, 3.
     */
    private String[] getBuildInfo() {
        String[] buildInfo = new String[6];
        buildInfo[0] = Build.BRAND;
        buildInfo[1] = Build.MODEL;
        buildInfo[4] = telephone.getDeviceId();
        buildInfo[5] = telephone.getSubscriberId();
        buildInfo[2] = Build.VERSION.RELEASE;
        buildInfo[3] = Build.MANUFACTURER;
        return buildInfo;
    }

    /**
     * Gives -1 when the brightness setting cannot be found.
     */
    private int getScreenBrightness() {
        int brightness = -1;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }

    private int getVolume() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Codes not listed fall to "unknown", the same text as NETWORK_TYPE_UNKNOWN.
     */
    private String networkTypeName(int networkType) {
        String typeName = "unknown";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                typeName = "unknown";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                typeName = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                typeName = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                typeName = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                typeName = "CDMA: Either IS95A or IS95B";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                typeName = "EVDO revision 0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                typeName = "EVDO revision A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                typeName = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                typeName = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                typeName = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                typeName = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                typeName = "iDen";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                typeName = "EVDO revision B";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                typeName = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                typeName = "eHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                typeName = "HSPA+";
                break;
            default:
                typeName = "unknown";
        }
        return typeName;
    }

    /**
     * With no active network the radio type is dropped and the result is "no_network". Otherwise
     * connection type, radio name and extra info are joined with underscores, e.g.
     * "MOBILE_LTE_null" when extra info is null, which sanitize turns into "MOBILE_LTE_".
     */
    private String getNetworkInfo() {
        int networkType = telephone.getNetworkType();
        String network = networkTypeName(networkType);
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            network = "no_network";
        } else {
            String typeName = networkInfo.getTypeName();
            String extraInfo = networkInfo.getExtraInfo();
            network = typeName + "_" + network + "_" + extraInfo;
        }
        return network;
    }

    /**
     * Field order is device ID, subscriber ID, brand, model, release, manufacturer, carrier,
     * network.
     */
    public String getDeviceInfo() {
        String[] buildInfo = getBuildInfo();
        String string = (buildInfo[4] + separator + buildInfo[5] + separator
                + buildInfo[0] + separator + buildInfo[1] + separator + buildInfo[2]
                + separator + buildInfo[3] + separator + getOperator() + separator + getNetworkInfo());
        string = sanitize(string);
        return string;
    }

    /**
     * Field order is the two cpuinfo strings, CPU count, total memory, brightness, volume.
     */
    public String getSystemInfo() {
        String[] cpuInfo = getCpuInfo();
        String string = (cpuInfo[0] + separator + cpuInfo[1] + separator
                + getCpuCount() + separator + getTotalMemory()
                + separator + getScreenBrightness() + separator + getVolume());
        string = sanitize(string);
        return string;
    }
}
