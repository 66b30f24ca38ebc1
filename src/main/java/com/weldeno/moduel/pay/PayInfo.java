/*
 * Mutable holder for one payment; PayRequestApi.getOrder sends its first seven fields to the order
 * server.
 */
package com.weldeno.moduel.pay;

public class PayInfo {
    public String orderNo;
    public String productId;
    public String payExtra;
    public int gameMoney;
    public String gameMoneyName;
    public long priceAmount;
    public String priceCode;

    public String sdkOrderNo;
    public String money;
}
