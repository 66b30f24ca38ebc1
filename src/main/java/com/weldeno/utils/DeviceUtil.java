/*
 * Reads device identifiers and hides the soft keyboard. getAdid returns the secure ANDROID_ID. The
 * MAC readers use four sources: WifiManager, the wlan0 network interface, and the sysfs address
 * files of wlan0 and eth0. Each reader returns null instead of throwing when its source is missing
 * or refused.
 */
package com.weldeno.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;

public class DeviceUtil {

    /**
     * 设备标识：ANDROID_ID（由调用方缓存到文件）
     */
    public static String getAdid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * WifiManager中的MAC地址
     */
    public static String getMac1(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A missing wifi service or connection info throws here, and the catch returns null.
            return wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 网卡wlan0的硬件地址
     */
    public static String getMac2() {
        try {
            // getByName returns null when no wlan0 interface exists, and a null address also ends
            // in the catch, giving null.
            byte[] addr = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : addr) {
                // Joins bytes as two-digit hex with colons between; for example, bytes 0x02 and
                // 0x1A give 02:1a.
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMac3() {
        return readLine("/sys/class/net/wlan0/address");
    }

    public static String getMac4() {
        return readLine("/sys/class/net/eth0/address");
    }

    /**
     * Returns only the first line, or null if the file is missing, unreadable or empty.
     */
    private static String readLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (Exception e) {
            return null;
        }
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
