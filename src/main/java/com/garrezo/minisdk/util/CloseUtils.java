/*
 * Closes any number of Closeables in order, skipping nulls and swallowing IOException so that one
 * failure does not stop the rest; other exceptions still propagate.
 */
package com.garrezo.minisdk.util;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {}

    /**
     * 关闭所有流，忽略 null 和关闭时的异常
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
