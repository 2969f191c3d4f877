/*
 * Checks the two alerts SplashActivity can open. With no active network, "Network Unavailable!"
 * appears and its OK finishes the activity. With a newer remote version, an update alert appears
 * and its OK opens the store page of the app's own package.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import zennevik.stausvideosong.Activity.SplashActivity;
import zennevik.stausvideosong.support.MyApp;
import zennevik.stausvideosong.utils.AppConfig;

/** The splash screen's offline and update branches. */
public class SplashTest extends AppHarness {

    @Test
    public void offlineDialogOkClosesTheApp() {
        // With no active network info the activity sees no connection and opens the offline alert.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network Unavailable!", Shadows.shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void newerRemoteVersionAsksToUpdate() throws Exception {
        // MyApp.onCreate fetches the remote config, so it is run again after the version is
        // raised. The wait lasts until the fetched "2" is in AppConfig.latestVersionCode, and the
        // finally puts "1" back for later tests.
        catalog.getJSONObject("config").put("versioncode", "2");
        try {
            ((MyApp) app).onCreate();
            waitFor(() -> "2".equals(AppConfig.latestVersionCode));
        } finally {
            catalog.getJSONObject("config").put("versioncode", "1");
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Version Available", Shadows.shadowOf(dialog).getTitle().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=zennevik.stausvideosong",
                Shadows.shadowOf(splash).getNextStartedActivity().getData().toString());
    }
}
