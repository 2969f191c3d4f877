/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads. The one-letter names are the callers' own, where no caller shows what they are. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void b() {
    }

    public void onAdClosed() {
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
