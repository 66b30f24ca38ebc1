/*
 * Sends form-encoded POST requests off the main thread and turns the JSON reply into listener
 * calls on the main thread. postGetMap and postGetJsonArray wrap the caller's listener and pass
 * through to post, which encodes and signs the Params on the calling thread, runs request on
 * AbstractAsyncTask's pool, then checks the reply's code field. request returns the raw body text
 * or throws IOException, which post turns into a null body and an ERROR_NETWORK failure.
 */
package com.weldeno.http;

import com.weldeno.base.AbstractAsyncTask;
import com.weldeno.utils.FileUtil;
import com.weldeno.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 表单POST，后台线程请求，主线程回调。应答为{"code":0,"msg":"...","data":...}，code不为0时回调failed
 */
public class HttpClient {

    private static final String TAG = "HttpClient";
    /**
     * These are local error codes passed to failed alongside codes that come from the server:
     * ERROR_NETWORK when no body arrived, ERROR_RESPONSE when the body is not the expected JSON.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_RESPONSE = -2;

    /**
     * data为对象，各值以字符串返回（数组为其文本）
     */
    public static void postGetMap(Params params, final IRequestListener<Map<String, String>> listener) {
        post(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                // Each value of the data object becomes a string via optString, so
                // {"a":1,"b":[1,2]} gives a="1" and b="[1,2]"; a missing or non-object data field
                // yields an empty map rather than a failure.
                Map<String, String> map = new HashMap<>();
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                        String key = it.next();
                        map.put(key, data.optString(key));
                    }
                }
                listener.success(map);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                listener.failed(errorCode, errorMsg);
            }
        });
    }

    public static void postGetJsonArray(Params params, final IRequestListener<JSONArray> listener) {
        post(params, new IRequestListener<JSONObject>() {
            @Override
            public void success(JSONObject json) {
                JSONArray data = json.optJSONArray("data");
                // A missing or non-array data field is delivered as an empty array.
                listener.success(data == null ? new JSONArray() : data);
            }

            @Override
            public void failed(int errorCode, String errorMsg) {
                listener.failed(errorCode, errorMsg);
            }
        });
    }

    private static void post(final Params params, final IRequestListener<JSONObject> listener) {
        // 签名在调用线程完成，之后session重建（切换账号）不影响本次请求
        final String form = params.encode();
        new AbstractAsyncTask<String>() {
            @Override
            public String doInBackground() {
                try {
                    return request(params.getUrl(), form);
                } catch (IOException e) {
                    LogUtil.errorLog(TAG, params.getUrl() + ":" + e);
                    return null;
                }
            }

            @Override
            public void onPostExecute(String body) {
                if (body == null) {
                    listener.failed(ERROR_NETWORK, "Network error, please try again");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    // getInt throws JSONException when code is absent or not a number, which ends
                    // in ERROR_RESPONSE; a reply such as {"code":5,"msg":"x"} gives failed(5,
                    // "x").
                    int code = json.getInt("code");
                    if (code != 0) {
                        listener.failed(code, json.optString("msg"));
                        return;
                    }
                    listener.success(json);
                } catch (JSONException e) {
                    listener.failed(ERROR_RESPONSE, "Unknown response error(1005)");
                }
            }
        }.execute();
    }

    private static String request(String url, String form) throws IOException {
        LogUtil.debugLog(TAG, "post " + url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each time out after 10 seconds, which surfaces as IOException and
            // so as ERROR_NETWORK.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is treated like a network error, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            return FileUtil.readString(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }
}
