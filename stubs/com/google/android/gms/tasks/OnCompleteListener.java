/* Stand-in for Google Play services' Task, as Firebase's fetch returns it (not served). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
