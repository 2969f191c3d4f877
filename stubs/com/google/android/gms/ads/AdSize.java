/* Stand-in for the Google Mobile Ads SDK (not served): no ad ever loads. */
package com.google.android.gms.ads;

public class AdSize {
    /** The smart banner size. */
    public static final AdSize c = new AdSize();
}
