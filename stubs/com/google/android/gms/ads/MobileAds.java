/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads. */
package com.google.android.gms.ads;

import android.content.Context;

import zennevik.stausvideosong.InitializationStatus;
import zennevik.stausvideosong.InterstitialAdManager;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(InitializationStatus status);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    /** The rewarded-video ad instance. */
    public static InterstitialAdManager a(Context context) {
        return new InterstitialAdManager();
    }
}
