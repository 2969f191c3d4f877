/*
 * Main screen: a toolbar, a bottom bar that switches between four video-list fragments, an options
 * menu, and a bottom-sheet exit dialog that carries a native ad. onCreate builds the exit sheet
 * and requests the native ad first. Only when the network is up does it set up the tabs; with no
 * network, it shows a dialog whose OK closes the task. It then compares today's date with the one
 * in SharedPreferences. On the first start of each day it stores the date and posts "newuser"
 * (first run) or "olduser" to a URL decrypted from a string resource. Back opens the exit sheet,
 * and its later button leads to ExitActivity through showInterstitialThen.
 */
package zennevik.stausvideosong.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import zennevik.stausvideosong.BottomNavigationBehavior;
import zennevik.stausvideosong.R;
import zennevik.stausvideosong.LoadingDialog;
import zennevik.stausvideosong.DownloadFragment;
import zennevik.stausvideosong.LyricalVideoFragment;
import zennevik.stausvideosong.PopularVideoFragment;
import zennevik.stausvideosong.TrendingVideoFragment;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import zennevik.stausvideosong.support.ConnectionChecker;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;

public class HomeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private UnifiedNativeAd nativeAd;
    /**
     * Created in setupNativeAd during onCreate; onBackPressed and showNativeAd both rely on it
     * existing. The loaded native ad is placed inside it.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog backDialog;
    /**
     * Replaced with a new instance on each showInterstitialThen call.
     */
    private InterstitialAd interstitialAd;
    private TextView laterButton;
    /**
     * Dialog that cannot be cancelled, shown while an interstitial loads; it is dismissed in
     * onAdLoaded or onAdFailedToLoad.
     */
    private LoadingDialog adProgressDialog;
    /**
     * Request URL, set by sendRequest from the decrypted resource.
     */
    private String userSendValue;

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before anything uses backDialog, because this is where backDialog is created.
        setupNativeAd();
        try {
            ConnectionChecker instance = ConnectionChecker.getInstance();
            if (instance.isNetworkAvailable(HomeActivity.this)) {
                BottomNavigationView navigation =  findViewById(R.id.navigation);
                navigation.setOnNavigationItemSelectedListener(navListener);
                navigation.refreshDrawableState();

                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) navigation.getLayoutParams();
                layoutParams.setBehavior(new BottomNavigationBehavior());

                // All four fragments are added once and the others are hidden. Tab switches then
                // only hide and show them, which keeps their state. Tags "1" to "4" name the
                // fragments; when the activity is recreated, the restored ones are taken back.
                if (fragmentManager.findFragmentByTag("1") == null) {
                    fragmentManager.beginTransaction().add(R.id.frame_container, lyricalFragment, "1").commit();
                    fragmentManager.beginTransaction().add(R.id.frame_container, downloadFragment, "4").hide(downloadFragment).commit();
                    fragmentManager.beginTransaction().add(R.id.frame_container, trendingFragment, "3").hide(trendingFragment).commit();
                    fragmentManager.beginTransaction().add(R.id.frame_container, specialFragment, "2").hide(specialFragment).commit();
                } else {
                    lyricalFragment = fragmentManager.findFragmentByTag("1");
                    specialFragment = fragmentManager.findFragmentByTag("2");
                    trendingFragment = fragmentManager.findFragmentByTag("3");
                    downloadFragment = fragmentManager.findFragmentByTag("4");
                    // After recreation, the visible fragment becomes currentFragment. If several
                    // are visible, the last one in the list wins.
                    for (androidx.fragment.app.Fragment fragment : fragmentManager.getFragments()) {
                        if (!fragment.isHidden()) {
                            currentFragment = fragment;
                        }
                    }
                }

            } else {
                // With no network, the tabs are not wired, and only this dialog appears. It cannot
                // be cancelled, and OK calls exitApp.
                AlertDialog.Builder  alertDialog = new AlertDialog.Builder(HomeActivity.this);
                alertDialog.setTitle("Network Unavailable!");
                alertDialog.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                alertDialog.setPositiveButton("OK", (dialogInterface, i) -> exitApp(dialogInterface, i));
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final SharedPreferences prefs = getSharedPreferences(getString(R.string.sp), MODE_PRIVATE);
        boolean firstRun = prefs.getBoolean("firstrun", true);
        String myCurrentDate = prefs.getString("currdate", "");
        // Dates are compared as dd/MM/yyyy strings in the device's default time zone, so a new day
        // starts at local midnight. On the very first run the stored date is "", so it never
        // equals today.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String todayDate = sdf.format(date);

        Log.e("today date", "" + todayDate);
        Log.e("date", "" + myCurrentDate);
        {
            if (!todayDate.equals(myCurrentDate)) {
                // the stored date is not today, so this is the first start of the day
                Log.e("not equal", "date");
                // firstrun defaults to true and is set false here, so "newuser" is sent only once
                // unless the preferences are cleared. Every later first start of a day sends
                // "olduser".
                if (firstRun) {

                    Log.e("true", "true");
                    prefs.edit().putBoolean("firstrun", false).apply();
                    String myCurrentDate2 = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                    prefs.edit().putString("currdate", myCurrentDate2).apply();
                    Log.e("current date", "" + myCurrentDate2);
                    sendRequest("newuser");
                } else {

                    //this is not the first run of the application
                    Log.e("false", "false");

                    String myCurrentDate2 = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
                    prefs.edit().putString("currdate", myCurrentDate2).apply();
                    Log.e("current date", "" + myCurrentDate2);

                    sendRequest("olduser");

                }
            }
        }
    }

    /**
     * Created as fields so they exist before onCreate. On recreation, onCreate replaces them with
     * the restored fragments it finds by tag.
     */
    androidx.fragment.app.Fragment lyricalFragment = new LyricalVideoFragment();
    androidx.fragment.app.Fragment specialFragment = new PopularVideoFragment();
    androidx.fragment.app.Fragment trendingFragment = new TrendingVideoFragment();
    androidx.fragment.app.Fragment downloadFragment = new DownloadFragment();
    /**
     * getSupportFragmentManager() is called while the fields are set up, before onCreate runs.
     */
    final androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Holds the fragment on screen so that each tab switch can hide it. It starts as
     * lyricalFragment, the one onCreate adds visible.
     */
    androidx.fragment.app.Fragment currentFragment = lyricalFragment;

    /**
     * Each known tab hides the current fragment, shows its own, and updates the toolbar title and
     * currentFragment. It returns true so the item is marked selected; any other id returns false
     * and changes nothing.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                // By using switch we can easily get
                // the selected fragment
                // by using there id.
                switch (item.getItemId()) {
                    case R.id.ic_cricket:

                        toolbar.setTitle("Lyrical");
                        fragmentManager.beginTransaction().hide(currentFragment).show(lyricalFragment).commit();
                        currentFragment = lyricalFragment;
                        return true;

                    case R.id.ic_linechart:

                        toolbar.setTitle("Trending");
                        fragmentManager.beginTransaction().hide(currentFragment).show(trendingFragment).commit();
                        currentFragment = trendingFragment;
                        return true;

                    case R.id.ic_newspa:

                        toolbar.setTitle("Special");
                        fragmentManager.beginTransaction().hide(currentFragment).show(specialFragment).commit();
                        currentFragment = specialFragment;
                        return true;

                    case R.id.ic_player:

                        toolbar.setTitle("Download");
                        fragmentManager.beginTransaction().hide(currentFragment).show(downloadFragment).commit();
                        currentFragment = downloadFragment;
                        return true;
                }
                return false;
            };

    /**
     * Closes this activity and those beneath it in the task that share its affinity.
     */
    private void exitApp(DialogInterface dialogInterface, int i) {
        finishAffinity();
    }


    /**
     * Base64-decodes the usersend string resource and decrypts it with AES under the key from
     * buildAesKey. The bytes become text in the platform default charset.
     * Cipher.getInstance("AES") uses the provider's default mode and padding, and doFinal throws
     * when the data does not decrypt under that key.
     */
    private String decryptUserSend() throws Exception {
        SecretKeySpec key = buildAesKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.decode(getString(R.string.usersend), Base64.DEFAULT);
        byte[] decrypted = cipher.doFinal(bytes);
        String plainText = new String(decrypted);
        return plainText;
    }

    /**
     * The key is the SHA-256 digest of the UTF-8 bytes of the abc string resource. It is therefore
     * always 32 bytes, which SecretKeySpec takes as a 256-bit AES key.
     */
    private SecretKeySpec buildAesKey() throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] data = getString(R.string.abc).getBytes("UTF-8");
        digest.update(data, 0, data.length);
        byte[] key = digest.digest();
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        return skeySpec;
    }


    /**
     * Sends a POST with form fields action and app_id. If decryption fails, the URL
     * stays at its previous value, which may be null.
     */
    private void sendRequest(final String action) {
        // The URL is decrypted again on every call. A failure is only printed.
        try {
            userSendValue = decryptUserSend();
            Log.e("senduser", "" + userSendValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Volley runs both callbacks on the main thread. The response is only logged, and errors
        // are only logged and printed.
        JsonObjectRequest apiRequest = new JsonObjectRequest(Request.Method.POST, userSendValue, null, (JSONObject response) -> {

            Log.e("User Response", "" + response.toString());

        }, (VolleyError error) -> {
            Log.e("An error occurred", "Error");
            error.printStackTrace();
        }
        ) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", action);
                params.put("app_id", getPackageName());
                return params;
            }
        };

        // Each call builds a new request queue for its single request.
        Volley.newRequestQueue(HomeActivity.this).add(apiRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Opens the system chooser with a plain-text message that ends with AppConfig.shortUrl.
     */
    private void shareApp() {
        String shareBody = "Hey, I have found this Amazing Application, It will let you share Daily new Tamil Status Videos:- " + AppConfig.shortUrl;
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("text/plain");
        startActivity(Intent.createChooser(sharingIntent, "Share Using"));
    }

    /**
     * Returns true when WRITE_EXTERNAL_STORAGE is already granted, or below Android 6 (M), where
     * it is granted at install. Otherwise both branches request it with request code 0 and return
     * false, so the caller does nothing this time.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } else {
                    //Request Permission
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    @SuppressLint({"WrongConstant", "ShowToast"})
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Each id has its own if, so only one matches. Only privacy returns true here; every other
        // id, matched or not, falls through to the superclass call.
        if (id == R.id.menu_search) {
            startActivity(new Intent(this, SearchActivity.class));
        }
        if (id == R.id.request_video) {
            // ACTION_SENDTO with a bare mailto: URI narrows the chooser to email apps.
            // resolveActivity returning null means no app can take it, and then nothing opens.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"videorequest@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Request Video [TamilLink Video Status]");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(intent, "Choose App"));
            }

        }

        if (id == R.id.action_share_app) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Sharing waits on storage permission. If this call had to request it, the user
                // must tap share again after granting it.
                if (checkStoragePermission()) {
                    shareApp();
                }
            } else {
                shareApp();
            }
        }

        if (id == R.id.action_rate_app) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(i);
        }
        if (id == R.id.more) {
            Uri uri = Uri.parse(AppConfig.developerUrl);

            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        if (id == R.id.privacy) {
            // A failure to open the policy link is printed instead of propagating.
            try {
                String url = AppConfig.privacyPolicyUrl;
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back never calls the superclass, so it never leaves the screen directly; it only shows
        // the exit sheet. The window animation, transparent background, full width and cancelable
        // flag are set again on every press.
        backDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        backDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        backDialog.setCancelable(true);
        backDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        laterButton = backDialog.findViewById(R.id.later);

        backDialog.show();

        // The later button on the sheet leads on toward ExitActivity.
        laterButton.setOnClickListener(this::onLaterClicked);

    }

    /**
     * Closes the sheet, then goes to ExitActivity, with an interstitial first when ads are on.
     */
    private void onLaterClicked(View v) {
        backDialog.dismiss();
        Intent i = new Intent(HomeActivity.this, ExitActivity.class);
        showInterstitialThen(i);
    }

    /**
     * When adsEnabled is true, this loads an interstitial behind a dialog that cannot be cancelled,
     * then moves on once the ad closes or fails. Otherwise it navigates at once. This activity
     * always finishes.
     */
    public void showInterstitialThen(final Intent intent) {

        if (AppConfig.adsEnabled) {
            // The ad is requested at the end of this method and shown from onAdLoaded. Navigation
            // waits for onAdClosed or onAdFailedToLoad.
            interstitialAd = new InterstitialAd(HomeActivity.this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

            adProgressDialog = new LoadingDialog(HomeActivity.this, "Showing Ad");
            adProgressDialog.setCancelable(false);
            adProgressDialog.show();

            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void e() {
                    super.e();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("Admob", " " + i);
                    try {
                        adProgressDialog.dismiss();
                    } catch (Exception ce) {

                    }
                    startActivity(intent);
                    finish();
                    Prefs.setValue(PrefKey.ADS, 2);
                }

                @Override
                public void f() {
                    super.f();
                }

                @Override
                public void d() {
                    super.d();
                }

                @Override
                public void onAdLoaded() {
                    // Any error while dismissing the loading dialog is ignored, so the ad is still
                    // shown.
                    super.onAdLoaded();
                    Log.e("Admob", " loaded");
                    try {
                        if (adProgressDialog != null && adProgressDialog.isShowing()) {
                            adProgressDialog.dismiss();
                        }
                    } catch (Exception ce) {

                    }
                    if (interstitialAd != null) if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                    Prefs.setValue(PrefKey.ADS, 2);
                }

                @Override
                public void b() {
                    super.b();
                }
            });
            if (interstitialAd != null) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                interstitialAd.loadAd(adRequest);
            }
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Creates the exit sheet, then requests one native ad with default video options. When the ad
     * arrives, showNativeAd puts it into the sheet. A failed load leaves the placeholder
     * unchanged.
     */
    private void setupNativeAd() {
        backDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(HomeActivity.this);
        backDialog.setContentView(R.layout.back_dialoghome);

        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.advancenative_ad));


        builder.forUnifiedNativeAd(ad -> showNativeAd(ad));
        com.google.android.gms.ads.formats.NativeAdOptions adOptions = new com.google.android.gms.ads.formats.NativeAdOptions.Builder().
                setVideoOptions(new VideoOptions.Builder().build())
                .build();

        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        })
                .build();

        adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
    }

    /**
     * Destroys any earlier ad before keeping the new one, so only the latest ad is held.
     */
    private void showNativeAd(UnifiedNativeAd loadedAd) {

        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        this.nativeAd = loadedAd;
        UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                .inflate(R.layout.nativead_layout, null);
        bindNativeAdView(loadedAd, adView);


        // The placeholder is inside backDialog's layout, so backDialog must already have its
        // content view. Its old content is replaced with the new ad view.
        FrameLayout frameLayout =  backDialog.findViewById(R.id.fl_adplaceholder);
        assert frameLayout != null;
        frameLayout.removeAllViews();
        frameLayout.addView(adView);

    }

    /**
     * Registers each asset view with the ad view, then fills each one from the ad. A missing icon
     * uses GONE, while the other missing assets use INVISIBLE and keep their space.
     */
    private static void bindNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        MediaView mediaView =  adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView( adView.findViewById(R.id.ad_headline));
        adView.setBodyView( adView.findViewById(R.id.ad_body));
        adView.setCallToActionView( adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView( adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView( adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView( adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Runs last, after every asset view is registered and filled, so the SDK links the ad to
        // the completed views.
        adView.setNativeAd(nativeAd);

    }

}
