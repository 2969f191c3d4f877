/*
 * Shows the splash screen with a slide-in button that opens HomeActivity, and checks two blocking
 * conditions at start. With no network, a non-cancelable dialog offers only to close the app. When
 * the installed versionCode is below the configured latest version, a non-cancelable dialog sends
 * the user to the store page, and onPause shows a similar dialog each time the screen pauses while
 * the app is still outdated. installedVersion and latestVersion are set in onCreate and read in
 * onPause.
 */
package zennevik.stausvideosong.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.andexert.library.RippleView;

import zennevik.stausvideosong.R;
import zennevik.stausvideosong.support.ConnectionChecker;
import zennevik.stausvideosong.support.MyApp;
import zennevik.stausvideosong.utils.AppConfig;

/**
 * Splash screen. It warns when offline, and it blocks with an update dialog when the installed
 * versionCode is below the number in AppConfig.latestVersionCode.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Both stay 0 until onCreate reads them, and with both at 0 onPause shows nothing.
     */
    private int installedVersion;
    private int latestVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The fullscreen flags are set before super.onCreate and setContentView so the window
        // opens without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String latestVersionCode = AppConfig.latestVersionCode;

        try {
            if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                alertDialog.setTitle("Network Unavailable!");
                alertDialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alertDialog.setPositiveButton("OK",
                        (dialog, which) -> closeApp(dialog, which));

                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        RippleView rippleView = this.findViewById(R.id.rippleView);
        final ImageView gotoButton = this.findViewById(R.id.gotobtn);
        Animation slideIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in);
        // The button is set visible only when the slide-in animation ends.
        gotoButton.startAnimation(slideIn);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gotoButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // HomeActivity opens when the ripple animation completes, not at the moment of the tap.
        rippleView.setOnRippleCompleteListener(this::openHomeActivity);

        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        assert packageInfo != null;
        installedVersion = packageInfo.versionCode;

        try {
            assert latestVersionCode != null;
            // A non-numeric value throws NumberFormatException, which is caught below and leaves
            // latestVersion at 0, so no dialog appears for a non-negative versionCode. Example:
            // installed 7 and latest "8" give 7 < 8, and the dialog is shown.
            latestVersion = Integer.parseInt(latestVersionCode);

            if (installedVersion < latestVersion) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this);
                alertDialog.setTitle("Update Version Available");
                alertDialog.setMessage("Please Update app to new feature to continue using.");
                alertDialog.setPositiveButton("UPDATE",
                        this::goToStoreForUpdate);

                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
    }

    private void closeApp(DialogInterface dialog, int which) {
        // Closes this activity and every activity below it in the same task.
        finishAffinity();
    }

    private void openHomeActivity(RippleView v) {

        Intent intent = new Intent(this, HomeActivity.class);
        // With ads on, an interstitial comes before HomeActivity. The other branch starts
        // HomeActivity directly. Neither branch finishes this activity.
        if (AppConfig.adsEnabled) {
            MyApp.showAdmobInterstitialWithFinish(intent, this);
        } else {
            startActivity(intent);
        }
    }

    private void goToStoreForUpdate(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme opens this package's page in the installed store app.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
        dialog.dismiss();
    }

    @Override
    protected void onPause() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        // This runs on every pause, including the one caused by opening the store. While the
        // install stays outdated, a new non-cancelable dialog is shown each time.
        if (installedVersion < latestVersion) {
            alertDialog.setTitle("New Version Available");
            alertDialog.setMessage("Please Update app to new version to continue using.");
            alertDialog.setPositiveButton("UPDATE",
                    this::goToStoreForNewVersion);

            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        super.onPause();
    }

    private void goToStoreForNewVersion(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
        dialog.dismiss();
    }

}
