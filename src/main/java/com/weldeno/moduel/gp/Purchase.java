/*
 * Keeps a purchase's JSON and signature verbatim and pulls out its purchaseToken once, at
 * construction.
 */
package com.weldeno.moduel.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play的购买记录（INAPP_PURCHASE_DATA及其签名）
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        // Throws JSONException when the text is not JSON or has no purchaseToken, so no instance
        // exists without a token.
        this.token = new JSONObject(originalJson).getString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }
}
