/* Stand-in for the Google Mobile Ads SDK's rewarded-video types (not served): no ad ever loads. */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
