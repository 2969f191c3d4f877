/*
 * Application that sets up a disk-backed media cache provider, Firebase Remote Config, both ad
 * SDKs and Prefs at startup, then fetches remote config and copies its values into static
 * AppConfig fields. The static show methods place an interstitial between the caller and a target
 * Intent. When AppConfig.adsEnabled is true, they show a non-cancelable dialog and load an ad. On
 * load or failure they dismiss the dialog, start the Intent and then show any loaded ad. The
 * Facebook variants fall back to AdMob on error. The dialog and ad objects live in static fields
 * that each call overwrites.
 */
package zennevik.stausvideosong.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;

import zennevik.stausvideosong.BaseApplication;
import zennevik.stausvideosong.ExoCacheConfig;
import zennevik.stausvideosong.CacheDataSourceFactory;
import zennevik.stausvideosong.CacheEvictor;
import zennevik.stausvideosong.SimpleCacheStore;
import zennevik.stausvideosong.CacheKeySpec;
import zennevik.stausvideosong.MediaSourceProvider;
import zennevik.stausvideosong.UpstreamDataSource;
import zennevik.stausvideosong.HttpDataSourceWrapper;
import zennevik.stausvideosong.LoadingDialog;
import zennevik.stausvideosong.R;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;

public class MyApp extends BaseApplication {
    /**
     * Holds the AdMob interstitial most recently created by any show method. The listeners read
     * this field when their callback fires, not the object their own call created.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * The Facebook interstitial most recently created by showFacebookInterstitial or
     * showFacebookInterstitialAndFinish, read the same way by their listeners.
     */
    @SuppressLint("StaticFieldLeak")
    public static InterstitialAd facebookInterstitial;

    /**
     * One dialog shared by all ad flows. Each call replaces it, and every listener dismisses
     * whatever dialog the field holds when that listener runs.
     */
    private static LoadingDialog progressDialog;

    /**
     * Assigned in initRemoteConfig. fetchRemoteConfig dereferences it, so it must be set before
     * the fetch starts.
     */
    @SuppressLint("StaticFieldLeak") public static com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the cache provider before anything else so that media requests made later use
        // it.
        initNetworkCache();
        // Must come before the fetch started at the end of onCreate, because that fetch reads the
        // remoteConfig field this call assigns.
        initRemoteConfig();
        AudienceNetworkAds.initialize(this);
        // The AdMob initialization callback is a method reference to onAdMobInitialized.
        MobileAds.initialize(this, MyApp::onAdMobInitialized);
        // Prefs is initialized here, before any ad flow writes PrefKey.ADS.
        Prefs.init(this);
        // Read remote config
        startFetchThread();

    }

    /**
     * Starts the fetch on a new thread. fetchAndActivate itself returns a Task, and the completion
     * listener is attached without an executor, so Play Services Tasks runs applyRemoteConfig on
     * the main thread.
     */
    private void startFetchThread() {
        new Thread(this::fetchRemoteConfig).start();
    }

    /**
     * Fetches and activates in one step. Because of the one-hour minimum interval set in
     * initRemoteConfig, a call within an hour of an earlier successful fetch reuses the cached
     * values instead of contacting the server.
     */
    private void fetchRemoteConfig() {
        remoteConfig
                .fetchAndActivate()
                .addOnCompleteListener(this::applyRemoteConfig);
    }

    /**
     * Copies values only when the task succeeded; on failure every AppConfig field keeps its
     * earlier value. Each key name comes from a string resource, and values are read from the
     * default FirebaseRemoteConfig instance, the same one initRemoteConfig stored.
     */
    private void applyRemoteConfig(Task<Boolean> task) {
        if (task.isSuccessful()) {
            AppConfig.tamilLink = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.TamilLink));

            // This flag gates every show method below. Calls made before it is first applied use
            // whatever value AppConfig already holds.
            AppConfig.adsEnabled = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getBoolean(getString(R.string.ad_status));

            AppConfig.latestVersionCode = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.versioncode));

            AppConfig.promotedAppUrl = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.PromotedApp));

            AppConfig.promotedImageBaseUrl = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.Promoted_prelink));

            AppConfig.rewardCount = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.tamil_reward));

            AppConfig.apiBaseUrl = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.tamil_api));

            AppConfig.videoBaseUrl = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.tamil_prelink));

            AppConfig.searchUrl = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance()
                    .getString(getString(R.string.tamil_search));
        }
    }

    private static void onAdMobInitialized(InitializationStatus initializationStatus) {

    }

    /**
     * If ads are off, it starts the Intent at once. Otherwise it creates a new AdMob interstitial,
     * shows the dialog and loads the ad. Whichever of onAdLoaded or onAdFailedToLoad runs starts
     * the Intent once and writes 2 under PrefKey.ADS. The caller stays open.
     */
    public static void showAdmobInterstitial(Intent intent, Activity activity) {
        Log.e("admob", "admob");
        if (AppConfig.adsEnabled) {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
            // Not cancelable, so the dialog stays until an ad callback dismisses it, and the user
            // waits for the load to end.
            progressDialog = new LoadingDialog(activity, "Showing Ad");
            progressDialog.setCancelable(false);
            progressDialog.show();
            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void e() {
                    super.e();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("admob", "error");
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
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
                    super.onAdLoaded();
                    Log.e("admob", "loaded");
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
                    // Re-checks the static field and isLoaded before showing, since the field may
                    // hold an ad from a newer call.
                    if (admobInterstitial != null) {
                        if (admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        }

                    }
                    // Writes 2 under PrefKey.ADS, the value every AdMob-first path uses; the
                    // Facebook paths, including their AdMob fallback, write 1.
                    Prefs.setValue(PrefKey.ADS, 2);
                }

                @Override
                public void b() {
                    super.b();
                }
            });
            // The load is requested only after the listener is attached, so both outcomes reach
            // it.
            if (admobInterstitial != null) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
            }

        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Same flow as showAdmobInterstitial, but finishes the calling activity on every path,
     * including the one with ads off.
     */
    public static void showAdmobInterstitialAndFinish(Intent intent, Activity activity) {
        // The caller is finished right after startActivity on the load, failure and ads-off paths
        // alike.
        if (AppConfig.adsEnabled) {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
            progressDialog = new LoadingDialog(activity, "Showing Ad");
            progressDialog.setCancelable(false);
            progressDialog.show();
            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void e() {
                    super.e();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("Admob", " " + i);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
                    activity.finish();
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
                    super.onAdLoaded();
                    Log.e("Admob", " loaded");
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
                    activity.finish();
                    if (admobInterstitial != null) {
                        if (admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        }

                    }
                    Prefs.setValue(PrefKey.ADS, 2);
                }

                @Override
                public void b() {
                    super.b();
                }
            });
            if (admobInterstitial != null) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
            }

        } else {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Follows the same sequence as showAdmobInterstitialAndFinish, but neither outcome writes
     * PrefKey.ADS.
     */
    public static void showAdmobInterstitialWithFinish(Intent intent, Activity activity) {
        if (AppConfig.adsEnabled) {
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
            admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
            progressDialog = new LoadingDialog(activity, "Showing Ad");
            progressDialog.setCancelable(false);
            progressDialog.show();
            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void e() {
                    super.e();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    Log.e("Admob", " " + i);
                    try {
                        progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
                    activity.finish();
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
                    super.onAdLoaded();
                    Log.e("Admob", " loaded");
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
                    activity.finish();
                    if (admobInterstitial != null) {
                        if (admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        }

                    }
                }

                @Override
                public void b() {
                    super.b();
                }
            });
            if (admobInterstitial != null) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
            }

        } else {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Tries Facebook first. If Facebook reports an error, it loads an AdMob interstitial while the
     * same dialog stays up. Every outcome starts the Intent once and writes 1 under PrefKey.ADS.
     * If ads are off, it only starts the Intent.
     */
    public static void showFacebookInterstitial(Intent intent, Activity activity) {
        Log.e("fb", "fb");
        if (AppConfig.adsEnabled) {
            progressDialog = new LoadingDialog(activity, "Showing Ad");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The ad object is created after the dialog is shown, so the dialog covers the whole
            // load.
            facebookInterstitial = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("fb", "error");
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                    admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void e() {
                            super.e();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("Admob", " " + i);
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                            activity.startActivity(intent);
                            // The fallback writes 1, the Facebook value, even though AdMob served
                            // or failed this request.
                            Prefs.setValue(PrefKey.ADS, 1);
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
                            super.onAdLoaded();
                            Log.e("Admob", " loaded");
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }
                            activity.startActivity(intent);
                            if (admobInterstitial != null) {
                                if (admobInterstitial.isLoaded()) {
                                    admobInterstitial.show();
                                }

                            }
                            Prefs.setValue(PrefKey.ADS, 1);
                        }

                        @Override
                        public void b() {
                            super.b();
                        }
                    });
                    if (admobInterstitial != null) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        admobInterstitial.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("fb", "loaded");
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    // Starts the target before showing the Facebook ad, matching the AdMob order.
                    activity.startActivity(intent);
                    if (facebookInterstitial != null) {
                        if (facebookInterstitial.isAdLoaded()) {
                            facebookInterstitial.show();
                        }
                    }
                    Prefs.setValue(PrefKey.ADS, 1);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // The load is issued only after the listener is set, so onError or onAdLoaded will
            // reach it.
            if (facebookInterstitial != null) {
                facebookInterstitial.loadAd();
            }
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Same Facebook-then-AdMob flow as showFacebookInterstitial, but every path, including
     * ads-off, also finishes the caller after starting the Intent.
     */
    public static void showFacebookInterstitialAndFinish(Intent intent, Activity activity) {
        if (AppConfig.adsEnabled) {
            progressDialog = new LoadingDialog(activity, "Showing Ad");
            progressDialog.setCancelable(false);
            progressDialog.show();
            facebookInterstitial = new InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
            facebookInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("fberror", "fb");
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(activity);
                    admobInterstitial.setAdUnitId(activity.getResources().getString(R.string.interstitial_full_screen));
                    admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void e() {
                            super.e();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e("Admob", " " + i);
                            try {
                                progressDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                            activity.startActivity(intent);
                            activity.finish();
                            Prefs.setValue(PrefKey.ADS, 1);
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
                            super.onAdLoaded();
                            Log.e("Admob", " loaded");
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                            }
                            activity.startActivity(intent);
                            activity.finish();
                            if (admobInterstitial != null) {
                                if (admobInterstitial.isLoaded()) {
                                    admobInterstitial.show();
                                }

                            }
                            Prefs.setValue(PrefKey.ADS, 1);
                        }

                        @Override
                        public void b() {
                            super.b();
                        }
                    });
                    if (admobInterstitial != null) {
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        admobInterstitial.loadAd(adRequest);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    try {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                    }
                    activity.startActivity(intent);
                    activity.finish();
                    if (facebookInterstitial != null) {
                        if (facebookInterstitial.isAdLoaded()) {
                            facebookInterstitial.show();
                        }
                    }
                    Prefs.setValue(PrefKey.ADS, 1);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            if (facebookInterstitial != null) {
                facebookInterstitial.loadAd();
            }
        } else {
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Stores the default Remote Config instance and sets a 3600-second minimum fetch interval. The
     * Task returned by setConfigSettingsAsync is not awaited here.
     */
    public void initRemoteConfig() {
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();

        remoteConfig.setConfigSettingsAsync(configSettings);

    }

    /**
     * Registers a provider whose cache factory is built on the first getSource call and returned
     * for every later call. The url and cacheKeySpec given to that first call are the ones baked
     * into the HTTP data source.
     */
    private void initNetworkCache() {
        ExoCacheConfig.register(new ExoCacheConfig.CacheSourceProvider() {
            private CacheDataSourceFactory cacheDataSourceFactory;

            @Override
            public MediaSourceProvider.Source getSource(String url, CacheKeySpec cacheKeySpec) {
                // Only the first call builds the chain; later calls skip straight to returning the
                // stored factory.
                if (cacheDataSourceFactory == null) {

                    // make the HTTP DataSource
                    HttpDataSourceWrapper httpDataSource = new HttpDataSourceWrapper(
                            new UpstreamDataSource(),
                            url,
                            cacheKeySpec);

                    // make the Cache
                    CacheEvictor evictor = new CacheEvictor(1024 * 1024 * 50);
                    // The cache lives in an ExoMediaCache folder under the app's cache directory,
                    // with an evictor built from 1024 * 1024 * 50 = 52,428,800.
                    SimpleCacheStore cacheStore = new SimpleCacheStore(new File(getCacheDir(), "ExoMediaCache"), evictor);

                    // put it all together
                    cacheDataSourceFactory = new CacheDataSourceFactory(
                            cacheStore,
                            httpDataSource,
                            2);
                }
                return cacheDataSourceFactory;
            }
        });
    }

}
