package com.garrezo.minisdk.internal.api;

/**
 * 服务器返回的数据格式：{code, msg, data}，code 为 0 表示成功
 */
public final class ApiResponse<T> {
    int code;
    String msg;
    T data;
}
