/*
 * Bridges the game's JavaScript to the Java services. JS calls these static methods, and most of
 * them post the matching SdkService or ReYunService call to the UI thread, first turning any JSON
 * string argument into a JSONObject. Results travel back through eval, which queues script text on
 * the GL thread for the JS engine. getPropertie is the one call answered synchronously on the
 * caller's thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.service.PropertyService;
import org.cocos2dx.service.ReYunService;
import org.cocos2dx.service.SdkService;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JS与Java的桥：JS调用这里的静态方法（在GL线程），交给UI线程上的服务；结果以脚本经eval回到JS
 */
public class jsbhelper {

    /**
     * 在JS端执行脚本
     */
    public static void eval(Cocos2dxActivity activity, final String script) {
        // Scripts are always posted to the GL thread, even when eval is called from the UI thread.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Posts to the activity that Cocos2dxActivity.getContext returns, so the work runs after the
     * JS call has already returned.
     */
    private static void runOnUiThread(Runnable runnable) {
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(runnable);
    }

    /**
     * Malformed JSON gives an empty object instead of an exception, so the service receives an
     * object with no fields.
     */
    private static JSONObject toJson(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Each do and reyun method below only reposts; any answer comes back later through eval, not
     * as a return value.
     */
    public static void doLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().doLogin();
            }
        });
    }

    public static void doLogout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().doLogout();
            }
        });
    }

    public static void doPay(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().doPay(toJson(json));
            }
        });
    }

    public static void doBcak() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().doBcak();
            }
        });
    }

    public static void doExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().doExit();
            }
        });
    }

    public static void doSubmit(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().doSubmit(toJson(json));
            }
        });
    }

    public static void completeGuide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkService.getInstance().completeGuide();
            }
        });
    }

    public static void reyunRegister(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReYunService.getInstance().setRegisteData(toJson(json));
            }
        });
    }

    public static void reyunLogin(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReYunService.getInstance().setLoginData(toJson(json));
            }
        });
    }

    public static void reyunStartPay(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReYunService.getInstance().setStartPayData(toJson(json));
            }
        });
    }

    public static void reyunPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReYunService.getInstance().setPaySuccessData();
            }
        });
    }

    /**
     * json中的eventname为事件名，其余字段作为事件参数
     */
    public static void reyunEvent(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = toJson(json);
                Map<String, Object> map = new HashMap<>();
                // Values are copied with opt, so nested objects and arrays stay as JSON types in
                // the map.
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, data.opt(key));
                }
                // The name is removed from the map only, so setEventData still finds eventname in
                // data; for example, {"eventname":"lv","level":3} gives the map {level=3}.
                map.remove("eventname");
                ReYunService.getInstance().setEventData(data, map);
            }
        });
    }

    public static void reyunExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReYunService.getInstance().setExit();
            }
        });
    }

    /**
     * Not posted to the UI thread, because the value must go back to JS at once; PropertyService
     * is read on the calling thread.
     */
    public static String getPropertie(String key) {
        return PropertyService.getInstance().getPropertie(key);
    }
}
