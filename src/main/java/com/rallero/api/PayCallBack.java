package com.rallero.api;

/**
 * 支付返回回调，用于对支付过程产生的结果进行回收处理
 */
public interface PayCallBack {

    /**
     * 支付sdk成功
     *
     * @param orderNo 订单号
     */
    void success(String orderNo);

    /**
     * 支付sdk失败
     */
    void failed(String msg);

}
