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
    String separator = ";";

    public DeviceInfo(Context context) {
        this.context = context;
        telephone = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    private String sanitize(String string) {
        return string.replace(" ", "_").replace("null", "")
                .replace("\"", "");
    }

    private String getTotalMemory() {
        long size = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String string = bufferedReader.readLine();
            String[] strings = string.split("\\s+");
            size = Long.valueOf(strings[1]) * 1024;
            bufferedReader.close();
        } catch (IOException e) {
        }
        return Formatter.formatFileSize(context, size);
    }

    private String[] getCpuInfo() {
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        String[] cpuInfo = new String[2];
        String[] arrayOfString;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    fr, 8192);
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            for (int i = 2; i < arrayOfString.length; i++) {
                cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
            }
            str2 = localBufferedReader.readLine();
            arrayOfString = str2.split("\\s+");
            cpuInfo[1] += arrayOfString[2];
            localBufferedReader.close();

        } catch (IOException e) {
        }
        return cpuInfo;
    }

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

    private String getOperator() {
        String providersName = "";
        try {
            String IMSI = telephone.getSubscriberId();
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                providersName = "中国移动";
            } else if (IMSI.startsWith("46001")) {
                providersName = "中国联通";
            } else if (IMSI.startsWith("46003")) {
                providersName = "中国电信";
            }
        } catch (Exception e) {
        }
        return providersName;
    }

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
        int streamType = AudioManager.STREAM_MUSIC;
        int streamVolume = audioManager.getStreamVolume(streamType);
        return streamVolume;
    }

    private String networkTypeName(int tag) {
        String typeName = "unknown";
        switch (tag) {
            case 0:
                typeName = "unknown";
                break;
            case 1:
                typeName = "GPRS";
                break;
            case 2:
                typeName = "EDGE";
                break;
            case 3:
                typeName = "UMTS";
                break;
            case 4:
                typeName = "CDMA: Either IS95A or IS95B";
                break;
            case 5:
                typeName = "EVDO revision 0";
                break;
            case 6:
                typeName = "EVDO revision A";
                break;
            case 7:
                typeName = "1xRTT";
                break;
            case 8:
                typeName = "HSDPA";
                break;
            case 9:
                typeName = "HSUPA";
                break;
            case 10:
                typeName = "HSPA";
                break;
            case 11:
                typeName = "iDen";
                break;
            case 12:
                typeName = "EVDO revision B";
                break;
            case 13:
                typeName = "LTE";
                break;
            case 14:
                typeName = "eHRPD";
                break;
            case 15:
                typeName = "HSPA+";
                break;
            default:
                typeName = "unknown";
        }
        return typeName;
    }

    private String getNetworkInfo() {
        int networkType = telephone.getNetworkType();
        String netword = networkTypeName(networkType);
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            netword = "no_network";
        } else {
            String typeName = networkInfo.getTypeName();
            String extraInfo = networkInfo.getExtraInfo();
            netword = typeName + "_" + netword + "_" + extraInfo;
        }
        return netword;
    }

    public String getDeviceInfo() {
        String[] testInfo = getBuildInfo();
        String string = (testInfo[4] + separator + testInfo[5] + separator
                + testInfo[0] + separator + testInfo[1] + separator + testInfo[2]
                + separator + testInfo[3] + separator + getOperator() + separator + getNetworkInfo());
        string = sanitize(string);
        return string;
    }

    public String getSystemInfo() {
        String[] testInfo = getCpuInfo();
        String string = (testInfo[0] + separator + testInfo[1] + separator
                + getCpuCount() + separator + getTotalMemory()
                + separator + getScreenBrightness() + separator + getVolume());
        string = sanitize(string);
        return string;
    }
}
