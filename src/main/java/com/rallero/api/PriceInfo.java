/*
 * Copies one SkuDetails product's id, formatted price, currency code, title, description and
 * getPriceAmountMicros value into public fields, as a snapshot taken at construction.
 */
package com.rallero.api;

import com.weldeno.moduel.gp.SkuDetails;

public class PriceInfo {
    public String productId;
    public String price;
    public String priceCurrencyCode;
    public String title;
    public String description;
    public long priceAmount;

    public PriceInfo(SkuDetails skuDetails) {
        productId  = skuDetails.getSku();
        price = skuDetails.getPrice();
        priceCurrencyCode = skuDetails.getPriceCurrencyCode();
        title = skuDetails.getTitle();
        description = skuDetails.getDescription();
        priceAmount = skuDetails.getPriceAmountMicros();
    }
}
