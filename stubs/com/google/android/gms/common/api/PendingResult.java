/*
 * Stand-in for Google Play services' PendingResult: a result worked out by the stand-in service,
 * handed to the callback on the main thread, as the real one does.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class PendingResult<R> {
    private final Callable<R> work;

    public PendingResult(Callable<R> work) {
        this.work = work;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                callback.onResult(work.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
