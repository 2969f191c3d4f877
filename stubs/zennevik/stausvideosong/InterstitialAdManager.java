/* Stand-in for the Google Mobile Ads rewarded-video types that the code imports from its own package (not served): no ad ever loads. The one-letter names are the callers' own. */
package zennevik.stausvideosong;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAdManager {
    private InterstitialAdListener2 listener;

    /** Sets the listener. */
    public void a(InterstitialAdListener2 listener) {
        this.listener = listener;
    }

    /** Loads an ad: every request ends in the failure callback, on the main thread. */
    public void a(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(AdRequest.ERROR_CODE_NO_FILL));
    }

    /** Whether an ad is loaded. */
    public boolean a() {
        return false;
    }

    /** Shows the ad. */
    public void b() {
    }

    /** Pause. */
    public void a(Context context) {
    }

    /** Resume. */
    public void b(Context context) {
    }

    /** Destroy. */
    public void c(Context context) {
    }
}
