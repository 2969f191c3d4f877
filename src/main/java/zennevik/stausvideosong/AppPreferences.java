package zennevik.stausvideosong;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads string values from the "videostatus" preferences file.
 */
public class AppPreferences {

    String adsThresholdKey = "ads_thresold";


    private SharedPreferences prefs;

    AppPreferences(Context context) {
        // Mode 0 is MODE_PRIVATE.
        prefs = context.getSharedPreferences("videostatus", 0);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
