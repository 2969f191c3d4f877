/* Stand-in for Google Play services' Task, as Firebase's fetch returns it (not served): its listeners run on the main thread once the work ends. */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean done;
    private boolean successful;

    public synchronized boolean isSuccessful() {
        return successful;
    }

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        if (done) {
            post(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /**
     * Completing a Task directly is this stub's own; Play services completes one through a
     * TaskCompletionSource.
     */
    public synchronized void complete(boolean successful) {
        this.done = true;
        this.successful = successful;
        listeners.forEach(this::post);
    }

    private void post(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
    }
}
