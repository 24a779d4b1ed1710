/*
 * Adapts Retrofit's two callbacks for the {code, msg, data} envelope into one success method and
 * one failure method with a text reason. Both Retrofit methods are final, so subclasses implement
 * only the two abstract ones.
 */
package com.garrezo.minisdk.internal.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * code 为 0 时回调 onSuccess，其他 code、HTTP 错误和网络错误都回调 onFailure
 */
public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {

    @Override
    public final void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (body == null) {
            // Retrofit leaves the body null for non-2xx responses, so the HTTP status becomes the
            // error text.
            onFailure("HTTP " + response.code());
        } else if (body.code != 0) {
            onFailure(body.msg);
        } else {
            onSuccess(body.data);
        }
    }

    @Override
    public final void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        // String.valueOf turns a null message into the text "null".
        onFailure(String.valueOf(t.getMessage()));
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(String error);
}
