/*
 * Reads string values from the app's private "videostatus" SharedPreferences file, returning the
 * given default when a key is absent.
 */
package zennevik.stausvideosong;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    String adsThresholdKey = "ads_thresold";


    private SharedPreferences prefs;

    AppPreferences(Context context) {
        prefs = context.getSharedPreferences("videostatus", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
