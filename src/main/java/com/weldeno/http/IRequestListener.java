/*
 * Receives a request's result, or its error code and message.
 */
package com.weldeno.http;

/**
 * 请求结果回调，在主线程回调
 */
public interface IRequestListener<T> {

    void success(T result);

    void failed(int errorCode, String errorMsg);
}
