/* Stand-in for the Google Mobile Ads SDK's rewarded-video types (not served): no ad ever loads. The one-letter names are the callers' own, where no caller shows what they are. */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void b();

    void c();

    void onRewarded(RewardItem adInfo);

    void d();

    void e();

    void onRewardedVideoCompleted();
}
