/*
 * Reports whether the device has a connected active network and, when it does not, also shows a
 * long "No Network" toast as a side effect. One shared instance is created lazily through
 * getInstance.
 */
package zennevik.stausvideosong.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChecker {

    /**
     * Volatile, so a thread that reads the instance without taking the lock still sees an object
     * fully built by another thread. Double-checked locking depends on this.
     */
    private static volatile ConnectionChecker instance;

    public static ConnectionChecker getInstance() {
        // The local copy means the volatile field is read only once when the instance already
        // exists.
        ConnectionChecker localInstance = instance;
        if (localInstance == null) {
            synchronized (ConnectionChecker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    localInstance = new ConnectionChecker();
                    instance = localInstance;
                }
            }
        }
        return localInstance;
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as unavailable. Toast.makeText needs a thread with a Looper, so call this
     * from the main thread whenever it may return false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if (ni != null && ni.isConnected()) {
            status = true;
        }

        if (!status) {
            showNoNetworkToast(context);
        }

        return status;
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    private void showNoNetworkToast(Context context){
        Toast.makeText(context, "No Network Present!!", Toast.LENGTH_LONG).show();
    }

    public static void logDebug(String tag, String message){
    }
}
