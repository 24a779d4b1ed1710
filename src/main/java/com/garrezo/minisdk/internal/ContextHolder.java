/*
 * Static shortcut to the context held by the MiniSdkCore singleton.
 */
package com.garrezo.minisdk.internal;

import android.content.Context;

import com.garrezo.minisdk.Keep;

@Keep
public final class ContextHolder {

    public static Context getContext() {
        return MiniSdkCore.getInstance().getContext();
    }
}
