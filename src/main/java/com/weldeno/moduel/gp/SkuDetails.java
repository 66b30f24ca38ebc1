/*
 * Parses a product-detail JSON once into read-only fields exposed through getters.
 */
package com.weldeno.moduel.gp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play商品详情（getSkuDetails返回的JSON）
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final long priceAmountMicros;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // productId is required and throws JSONException when missing; the other fields fall back
        // to an empty string or 0.
        sku = o.getString("productId");
        // This is the formatted display text, unlike the numeric priceAmountMicros.
        price = o.optString("price");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
        // Price in millionths of the currency unit, so 0.99 is 990000.
        priceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }
}
