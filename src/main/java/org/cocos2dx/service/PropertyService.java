/*
 * Reads key/value settings from the payids.properties asset as UTF-8 in one of two ways. A lazily
 * created shared instance loads the asset once in init and serves later lookups. A static method
 * reloads the asset on every call and does not depend on that instance.
 */
package org.cocos2dx.service;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PropertyService {
    public static PropertyService instance = null;
    public Context context = null;
    public Properties properties;

    public static PropertyService getInstance() {
        if (instance == null) {
            instance = new PropertyService();
        }
        return instance;
    }

    public void init(Context c) {
        this.context = c;

        this.properties = new Properties();
        // On an IOException the Properties stays empty, so later lookups return null rather than
        // failing.
        try (InputStreamReader inputStream = new InputStreamReader(this.context.getAssets().open("payids.properties"), "UTF-8")) {
            this.properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //得到指定的属性值
    public String getPropertie(String key) {
        // Returns null for a missing key. Before init the properties field is null, and the
        // resulting exception is caught, so null comes back then too.
        String value = null;
        try {
            value = this.properties.getProperty(key);
        }catch(Exception e){
            e.printStackTrace();
        }
        return value;
    }

    //得到指定的属性值(只在加载dex之前使用)
    public static String getPropertiesToLoadDex(String key,Cocos2dxActivity activity) {
        String value = null;
        Properties properties = new Properties();
        try (InputStreamReader inputStream = new InputStreamReader(activity.getAssets().open("payids.properties"), "UTF-8")) {
            properties.load(inputStream);
            value = properties.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
