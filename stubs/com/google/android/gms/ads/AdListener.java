/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads. The one-letter names are the callers' own. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Loaded. */
    public void a() {
    }

    public void b() {
    }

    /** Closed. */
    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void f() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
