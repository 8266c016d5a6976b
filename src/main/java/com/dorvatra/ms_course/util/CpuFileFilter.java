/*
 * Filters directory entries by name alone: "cpu" followed by one or more digits. So cpu0 and cpu12
 * pass, while cpufreq does not.
 */
package com.dorvatra.ms_course.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: cpu0, cpu1, ...
 */
class CpuFileFilter implements FileFilter {

    final DeviceInfo deviceInfo;

    CpuFileFilter(DeviceInfo info) {
        deviceInfo = info;
    }

    @Override
    public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
