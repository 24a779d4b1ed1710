/*
 * Delivers one asynchronous result: onSucceed carries the value, and onFailed carries no reason.
 */
package com.garrezo.minisdk;

/**
 * 异步请求结果回调
 */
public interface ResultCallback<T> {
    void onSucceed(T result);

    void onFailed();
}
