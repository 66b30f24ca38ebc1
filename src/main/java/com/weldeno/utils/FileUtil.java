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
        File file = new File(context.getFilesDir(), DEVICE_FILE);
        if (!file.exists())
            return null;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readString(in);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {

            }
        }
    }

    /**
     * 读完流并按UTF-8转为字符串，流由调用方关闭
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }

    public static void saveDeviceFilePath(Context context, String adid) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), DEVICE_FILE))) {
            out.write(adid.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.errorLog("saveDeviceFile:" + e.getMessage());
        }
    }
}
