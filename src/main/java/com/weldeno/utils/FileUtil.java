package com.weldeno.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 设备标识缓存文件
 */
public class FileUtil {

    private static final String DEVICE_FILE = "rallero_device";

    public static String readDeviceFile(Context context) {
        File file = new File(context.getFilesDir(), DEVICE_FILE);
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void saveDeviceFilePath(Context context, String adid) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), DEVICE_FILE))) {
            out.write(adid.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.errorLog("saveDeviceFile:" + e.getMessage());
        }
    }
}
