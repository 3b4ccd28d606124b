/*
 * Reports whether the device looks rooted by running three checks in a fixed order and returning
 * the code of the first one that hits. checkRoot only asks whether getRootErrorCode gave back a
 * non-empty code. The mount check reads /proc/mounts and, if it cannot, logs the failure and
 * counts it as a miss rather than throwing.
 */
package com.nortato.utils;

import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Root检查工具。错误码说明哪项检查命中：
 * R01 系统以 test-keys 签名；R02 存在 su 文件；R03 /system 以可写方式挂载
 */
public class BOCLFRootUtils {

    /**
     * Any one of these files existing is enough for R02.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/bin/.ext/.su", "/system/sd/xbin/su", "/data/local/su",
            "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su", "/vendor/bin/su"};

    public static boolean checkRoot(Context context) {
        return !"".equals(getRootErrorCode(context));
    }

    /**
     * @return 第一个命中的检查的错误码；未root时返回空字符串
     */
    public static String getRootErrorCode(Context context) {
        // Build.TAGS can be null, hence the guard. A test-keys build returns R01 without looking
        // at any files or mounts.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return "R01";
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "R02";
            }
        }
        if (isSystemMountedWritable()) {
            return "R03";
        }
        return "";
    }

    // /proc/mounts lines read "device mountpoint type options ..."
    private static boolean isSystemMountedWritable() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                // Commas are added around the options so that only a whole rw option counts:
                // "rw,relatime" becomes ",rw,relatime," and matches, while "ro" does not. The
                // length check skips short lines.
                if (fields.length > 3 && "/system".equals(fields[1])
                        && ("," + fields[3] + ",").contains(",rw,")) {
                    return true;
                }
            }
        } catch (IOException e) {
            BOCLFLogUtil.d(BOCLFUtils.APP_TAG, "cannot read mounts: " + e.getMessage());
        } finally {
            BOCLFUtils.safeClose(reader);
        }
        return false;
    }
}
