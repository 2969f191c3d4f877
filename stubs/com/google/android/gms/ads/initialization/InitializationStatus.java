/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
