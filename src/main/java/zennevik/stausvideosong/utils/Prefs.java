/*
 * Keeps one process-wide SharedPreferences file for reading and writing PrefKey integers.
 */
package zennevik.stausvideosong.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private static SharedPreferences sharedPreferences;
    public static void init(Context context) {
        // init must run before getValue or setValue, because both use this field. Later calls keep
        // the first instance.
        if (sharedPreferences == null) {

            sharedPreferences = context.getSharedPreferences("shared_file", Context.MODE_PRIVATE);

        }
    }
    public static int getValue(PrefKey key) {
        return sharedPreferences.getInt(key.getKeyName(), key.getDefaultValue());
    }
    public static void setValue(PrefKey key, int value) {

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key.getKeyName(), value);

        // apply writes to disk in the background without reporting failure. getValue sees the new
        // value at once.
        editor.apply();

    }
}
