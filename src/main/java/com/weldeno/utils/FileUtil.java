/*
 * Caches the device identifier in a private file named rallero_device under the app's files
 * directory. saveDeviceFilePath overwrites the file with the given text as UTF-8; readDeviceFile
 * returns its whole content, or null if the file is absent or unreadable. readString is the shared
 * reader and closes the stream it is given.
 */
package com.weldeno.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 设备标识缓存文件
 */
public class FileUtil {

    private static final String DEVICE_FILE = "rallero_device";

    public static String readDeviceFile(Context context) {
        try {
            // 文件不存在时FileInputStream抛出FileNotFoundException，返回null
            return readString(new FileInputStream(new File(context.getFilesDir(), DEVICE_FILE)));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读完流并按UTF-8转为字符串，之后关闭流（关闭时的异常忽略）
     */
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The whole buffer is decoded at once, so a multi-byte character split across two
            // 1024-byte reads stays intact.
            return out.toString("UTF-8");
        } finally {
            try {
                in.close();
            } catch (IOException e) {

            }
        }
    }

    public static void saveDeviceFilePath(Context context, String adid) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), DEVICE_FILE))) {
            out.write(adid.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A write failure is only logged; the caller is not told.
            LogUtil.errorLog("saveDeviceFile:" + e.getMessage());
        }
    }
}
