/*
 * Delivers a list of product prices, or a failure message.
 */
package com.rallero.api;

import java.util.List;

/**
 * 商品价格回调
 */
public interface PriceCallBack {

    void success(List<PriceInfo> list);

    void failed(String msg);
}
