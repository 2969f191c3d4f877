/*
 * Plays one video, passed in the intent as a VideoModel, either from a local copy or by streaming
 * it from the configured base URL, and lets the user download it or send it to other apps.
 * onCreate derives the local file name from the image path and id, scans the storage folder for
 * that file, and reads downloaded rows from VideoDatabaseHelper in the background to mark the
 * download button. The download and share buttons all pass the same gate. A BeaconStore entry
 * marks a download in flight, and a first-download flag plus a reward counter in Prefs decide
 * whether a rewarded ad comes first; DownloadManager then fetches the file into a folder that
 * depends on the API level. Files are scanned by the media scanner before sharing so the send
 * intent carries a content Uri, and a horizontal list below shows up to ten related videos after
 * an app-link row, where a tap replaces this screen.
 */
package zennevik.stausvideosong.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zennevik.stausvideosong.R;
import zennevik.stausvideosong.LoadingDialog;
import zennevik.stausvideosong.VideoDatabaseHelper;
import zennevik.stausvideosong.BeaconStore;
import zennevik.stausvideosong.VideoModel;
import zennevik.stausvideosong.FavoritesStore;
import zennevik.stausvideosong.support.MyApp;
import zennevik.stausvideosong.support.ConnectionChecker;
import zennevik.stausvideosong.support.HttpRequester;
import zennevik.stausvideosong.support.ResponseCallback;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.DownloadService;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;
import zennevik.stausvideosong.utils.RewardDialog;

/**
 * Acts as its own click listener for the share and download buttons, with onClick dispatching on
 * the view id. Playback, ads, storage and downloads all use fields set in onCreate, so those
 * fields are null until onCreate has run.
 */
public class VideoviewActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private VideoView videoView;
    /**
     * thumbImage and playIcon swap with videoView. A play tap hides them and shows the player, and
     * completion or a playback error brings them back.
     */
    private ImageView thumbImage, playIcon,downloadIcon;
    /**
     * downloadUrl is also the streaming URL. localFilePath is non-null when onCreate's scan found
     * the file, or as soon as startDownload has queued it (before the file exists). Back
     * navigation sets it to null again.
     */
    private String downloadUrl,fileName,localFilePath = null;
    /**
     * relatedTitle is shared by every related row. Each bind overwrites it, so it holds the title
     * of the row bound most recently.
     */
    private String videoTitle, videoBaseUrl, relatedApiUrl, relatedTitle, appImageBaseUrl;
    private TextView titleText;
    private View headerContainer;
    // 1 when the remote reward count is missing or not a number: the reward dialog then comes
    // before every download after the first.
    private int rewardInterval = 1;
    private VideoModel videoItem;
    private LinearLayout contentLayout;
    /**
     * Captured once in bindViews. The share and download checks read this snapshot, so a network
     * that appears or drops after the screen opens is not seen by them. The play button queries
     * connectivity again on each tap instead.
     */
    private NetworkInfo networkInfo;
    /**
     * Rewarded-ad instance. onResume, onPause and onDestroy forward the activity lifecycle to it,
     * and onRewardChosen loads and shows ads through it.
     */
    private RewardedVideoAd adManager;
    private NativeBannerAd nativeBannerAd;
    private LoadingDialog loadingDialog;
    /**
     * Holds an entry per video id while a download is in progress. The entry is inserted when a
     * download is queued and deleted by onCreate's background check once the database lists the id
     * and the scan found the file. A readBeacon result equal to the empty string is treated as no
     * entry.
     */
    private BeaconStore downloadStore;
    private VideoDatabaseHelper downloadDatabase;
   /**
    * Replaced, not appended to, by each background query's result, in onCreate and again on every
    * play tap.
    */
   private ArrayList<VideoModel> downloadedItems = new ArrayList<>();

    /**
     * Order matters here. bindViews must run before the toolbar, thumbnail or title are touched,
     * and fileName must be set before the folder scan compares entry names against it.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_videoload);

        bindViews();
        initNativeAd();
        adManager = MobileAds.getRewardedVideoAdInstance(VideoviewActivity.this);

        downloadStore = new BeaconStore(getApplicationContext());
        // Opened here and closed in onDestroy. Every readBeacon, insertBeacon and deleteBeacon
        // call in this class runs between the two.
        downloadStore.open();

        toolbar.bringToFront();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        //create progress dialog and make it not cancelable and set text message
        loadingDialog = new LoadingDialog(this, "Showing Ad");
        // Because it is not cancelable, only the ad listener's load or failure callbacks,
        // onBackPressed or onDestroy dismiss it.
        loadingDialog.setCancelable(false);
        relatedApiUrl = AppConfig.promotedAppUrl;
        appImageBaseUrl = AppConfig.promotedImageBaseUrl;
        videoBaseUrl = AppConfig.videoBaseUrl;

        toolbar.setNavigationOnClickListener(this::onBackButtonClick);
        String reward = AppConfig.rewardCount;
        // Integer.parseInt throws NumberFormatException for a null string as well as for
        // non-numeric text, so a missing count also keeps the default interval of 1.
        try {
            assert reward != null;
            rewardInterval = Integer.parseInt(reward);
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
        // The tapped item arrives under "array", and the list it came from under "modelarray". The
        // related-row tap further down passes both keys the same way.
        videoItem = (VideoModel) getIntent().getSerializableExtra("array");

        downloadDatabase  = new VideoDatabaseHelper(VideoviewActivity.this);

        // The title is the image file's name without its last extension. For example, an image
        // path "clips/My Song.jpg" with id "7" gives videoTitle "My Song" and fileName "My
        // Song-7.mp4". Any exception in this block, including one from a null item, leaves both
        // values null and is only printed.
        try {
            File fileSave = new File(videoItem.getImageUrl());
           videoTitle = fileSave.getName().replaceFirst("\\.[^.]*$", "");
           // The item is recorded as watched only after the title was derived, so an exception
           // above skips this step.
           if(videoItem!=null){
               downloadDatabase.saveWatchedVideo(videoItem);
           }

           fileName = videoTitle + "-" +videoItem.getId() + ".mp4";
           Log.e("Saveid", "" + fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This folder must match where startDownload saves files. From API 29 that is a subfolder
        // of the public DCIM directory; below it, a folder named after AppConfig.appName at the
        // external storage root.
        File folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Tamil Video Status")
                : new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"/" + AppConfig.appName);
        // listFiles returns null for a missing folder, which leaves localFilePath null. Otherwise
        // localFilePath is set when an entry's name equals fileName exactly. The outer loop only
        // requires the folder to hold at least one regular file, and repeated matches write the
        // same path.
        if (folder.listFiles()!=null) {
            File[] file = folder.listFiles();
            for (File f : file) {
                if (f.isFile()) {
                    for (String s1 : folder.list()) {
                        if (s1.equals(fileName)) {
                            localFilePath = folder + "/" + s1;
                            Log.e("filepath",""+localFilePath);
                        }
                    }
                }
            }
        }

        ArrayList<VideoModel> arrayList = (ArrayList<VideoModel>) getIntent().getSerializableExtra("modelarray");
        // The list is shuffled in place, so the related row order differs on each open. The same
        // list object goes to the adapter and is later passed on to the next screen.
        Collections.shuffle(arrayList);


        RecyclerView relatedList = findViewById(R.id.recyclerViewRelated);
        relatedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        RelatedVideosAdapter relatedAdapter = new RelatedVideosAdapter(this, arrayList);
        relatedList.setAdapter(relatedAdapter);
        // notifyDataSetChanged is called directly after setAdapter.
        relatedAdapter.notifyDataSetChanged();

        // The name is URL-encoded, its slashes kept, before it is joined to the base URL.
        downloadUrl = videoBaseUrl + Uri.encode(videoItem.getName(), "/");
       // The thumbnail is loaded with the same encoding as the download URL. The placeholder stays
       // if the image fails to load.
       Picasso.get().load(videoBaseUrl + Uri.encode(videoItem.getImageUrl(), "/")).placeholder(R.drawable.bg_default_album_art_empity).into(thumbImage);
        titleText.setText(videoTitle);
        playIcon.setOnClickListener(this::onPlayButtonClick);

        videoView.setOnErrorListener(this::onPlaybackError);

        videoView.setOnCompletionListener(this::onPlaybackCompleted);

        assert videoView.getVideoControls() != null;
        // The player's full-screen button only flips the requested orientation; header sizing
        // follows in onConfigurationChanged.
        videoView.getVideoControls().setOnScreenChangeClickListener(this::toggleOrientation);


        // bindViews keeps its own reference to this view local, so it is looked up again here for
        // the background task and later use.
        downloadIcon = findViewById(R.id.imgDownloadVideoDetails);


        new AsyncTask() {
            @SuppressLint("WrongThread")
            @Override
            protected Object doInBackground(Object[] objects) {
                // The rows read here replace downloadedItems on the main thread, in onPostExecute.
                return downloadDatabase.getDownloadedVideos();
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                downloadedItems = (ArrayList<VideoModel>) o;

                // A database row with this id, together with a file found by the scan, marks the
                // video as done. The button switches to the completed icon and stops taking
                // clicks, and the in-progress entry is removed so the share buttons stop answering
                // with the wait message. A row without a found file changes nothing.
                if (downloadedItems != null && downloadedItems.size() != 0) {
                    for (int i = 0; i < downloadedItems.size(); i++) {
                        if (downloadedItems.get(i).getId().equals(videoItem.getId())) {
                            Log.e("download matched", "complete");
                            if (localFilePath!=null) {
                                downloadIcon.setImageResource(R.drawable.ic_download_complete);
                                downloadIcon.setClickable(false);
                                downloadStore.deleteBeacon(videoItem.getId());
                            }
                        }
                    }
                }
            }
        }.execute();


    }

    /**
     * Handles the toolbar's up arrow. It calls the superclass's onBackPressed directly, so the
     * landscape-to-portrait step and the dialog dismissal in this class's onBackPressed are not
     * applied here.
     */
    private void onBackButtonClick(View v) {
        localFilePath = null;
        if (videoView != null) {
            videoView.release();
        }
        super.onBackPressed();
    }

    /**
     * A network is required even when a local copy exists, because the local-or-remote choice is
     * made only after this check. isNetworkConnected only asks whether an active network exists.
     */
    private void onPlayButtonClick(View v) {

        if (isNetworkConnected()) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }

            new AsyncTask() {
                @SuppressLint("WrongThread")
                @Override
                protected Object doInBackground(Object[] objects) {
                    // The rows are read fresh on each tap, so a download that finished since
                    // onCreate is seen here.
                    return downloadDatabase.getDownloadedVideos();
                }

                @SuppressLint("WrongConstant")
                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    downloadedItems = (ArrayList<VideoModel>) o;

                    // Local playback is used when this id is recorded as downloaded and its file
                    // was found; otherwise the video is streamed.
                    if (localFilePath != null && downloadedItems.stream().anyMatch(v -> v.getId().equals(videoItem.getId()))) {
                        // The player is prepared once per matching row; duplicate rows for the
                        // same id repeat identical setup.
                        for (int i = 0; i < downloadedItems.size(); i++) {
                            if (downloadedItems.get(i).getId().equals(videoItem.getId())) {
                                Log.e("download matched", "complete");
                                // reset clears any earlier source before the new URI is set.
                                // Playback starts only in the prepared callback, not right after
                                // setVideoURI.
                                videoView.reset();
                                thumbImage.setVisibility(View.GONE);
                                playIcon.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                videoView.setVideoURI(Uri.parse(localFilePath));
                                videoView.setMeasureBasedOnAspectRatioEnabled(true);
                                videoView.setScaleType(ScaleType.FIT_CENTER);
                                videoView.setOnPreparedListener(() -> startLocalPlayback());
                            }
                        }
                    }else{
                        Log.e("download not matched", "pending");
                        // Remote streaming is used only when the URL is not empty.
                        if (!downloadUrl.equals("")) {
                            videoView.reset();
                            thumbImage.setVisibility(View.GONE);
                            playIcon.setVisibility(View.GONE);
                            videoView.setVisibility(View.VISIBLE);
                            videoView.setVideoURI(Uri.parse(downloadUrl));
                            videoView.setMeasureBasedOnAspectRatioEnabled(true);
                            videoView.setScaleType(ScaleType.FIT_CENTER);
                            videoView.setOnPreparedListener(() -> startRemotePlayback());
                        }
                    }
                }

                private void startLocalPlayback() {

                    videoView.start();
                }

                private void startRemotePlayback() {

                    videoView.start();
                }
            }.execute();
        } else {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            Toast.makeText(getApplicationContext(), "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Tries the native banner first, and only when it reports an error is a smart banner from
     * Google Mobile Ads created instead. In both cases the spacer view is hidden and the container
     * shown only after an ad actually loads.
     */
    private void initNativeAd() {

        final LinearLayout adContainer = findViewById(R.id.layad);
        nativeBannerAd = new NativeBannerAd(VideoviewActivity.this, getString(R.string.fb_nativ_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("nativeerror", adError.getErrorMessage() + adError.getErrorCode());
                // The fallback banner is added to the container at once, but the container's
                // visibility changes only in onAdLoaded below.
                final AdView adView = new AdView(VideoviewActivity.this);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(getString(R.string.admobbanner));
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adContainer.addView(adView);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.e("admobbanner", "loaded");
                        findViewById(R.id.space_ad).setVisibility(View.GONE);
                        adContainer.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.e("admobbanner", "failed");
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void d() {

                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                findViewById(R.id.space_ad).setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
                // The rendered banner view is appended to the container each time this callback
                // runs.
                View adView = NativeBannerAdView.render(VideoviewActivity.this, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
                adContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeBannerAd.loadAd();
    }

    /**
     * Puts the thumbnail and play icon back so the user can try again. The player becomes
     * invisible but keeps its source until the next play tap resets it.
     */
    private boolean onPlaybackError(Exception e) {
        e.printStackTrace();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        thumbImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);

        return false;
    }

    /**
     * Performs the same view swap as after an error, so the thumbnail and play icon return when
     * the video ends.
     */
    private void onPlaybackCompleted() {

        thumbImage.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.INVISIBLE);

    }

    /**
     * Only portrait and landscape are handled, and any other orientation value leaves the request
     * unchanged. The window and header changes happen in onConfigurationChanged.
     */
    private void toggleOrientation(View v) {

        Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // code for landscape mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // code for portrait mode
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runs first in onCreate. Besides binding views, it wires the action buttons, colours the
     * status bar, snapshots networkInfo, asks for storage permission with request code 123 and
     * relaxes StrictMode.
     */
    private void bindViews() {

        contentLayout = findViewById(R.id.linearlayout);
        toolbar = findViewById(R.id.toolbar);
        headerContainer = findViewById(R.id.layoutHeaderContainer);
        ImageView downloadView = findViewById(R.id.imgDownloadVideoDetails);
        videoView = findViewById(R.id.video_view);
        thumbImage = findViewById(R.id.imageViewThumbDetails);
        playIcon = findViewById(R.id.imgPlayIco);
        titleText = findViewById(R.id.txtVideoTitleDetails);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "Gotham Medium Regular.ttf");
        titleText.setTypeface(typeface);

        ImageView imgWhatsAppAction = findViewById(R.id.imgWhtasappAction);
        ImageView imgFacebookAction = findViewById(R.id.imgFacebookAction);
        ImageView imgInstragramAction = findViewById(R.id.imgInstragramAction);
        ImageView imgMessengerAction = findViewById(R.id.imgMessengerAction);
        ImageView imgHikeAction = findViewById(R.id.imgHikeAction);
        ImageView imgShareWhtasappAction = findViewById(R.id.imgShareWhatsandroid);
        ImageView imgShareAction = findViewById(R.id.imgShareAction);

        // Every one of these buttons routes to onClick, which switches on the view id to pick the
        // target app.
        imgWhatsAppAction.setOnClickListener(this);
        imgFacebookAction.setOnClickListener(this);
        imgInstragramAction.setOnClickListener(this);
        imgMessengerAction.setOnClickListener(this);
        imgHikeAction.setOnClickListener(this);
        imgShareWhtasappAction.setOnClickListener(this);
        imgShareAction.setOnClickListener(this);
        downloadView.setOnClickListener(this);

        // From API 21 the window draws its own status bar background, so the colour set here
        // replaces the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        }
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = manager.getActiveNetworkInfo();

        // Permission is requested once on creation. Each button later checks again through
        // checkStoragePermission and does nothing further while it is missing.
        if (ContextCompat.checkSelfPermission(VideoviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(VideoviewActivity.this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 123
            );
        }
        // Replaces the main thread's policy with one that permits every operation, so disk and
        // network calls made on this thread are not reported by StrictMode.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


    }

    /**
     * Each share case climbs the same ladder: target app installed (not checked for the generic
     * share), no in-progress entry for this id, storage permission, connected network snapshot,
     * then either share the existing file or start a download. The first download ever, flagged by
     * PrefKey.page being 0, skips the reward step and sets the flag to 1. Later downloads show the
     * reward dialog when RewardCounter is a multiple of rewardInterval, and otherwise download and
     * increment it. Example with interval 3 and counter 4: 4 % 3 = 1 downloads (counter 5), 5 % 3
     * = 2 downloads (counter 6), 6 % 3 = 0 shows the dialog.
     */
    @Override
    public void onClick(View v) {
        String video;
        switch (v.getId()) {
            case R.id.imgShareAction:
                video = downloadStore.readBeacon(videoItem.getId());

                // A non-empty entry means a download for this id was queued and no later onCreate
                // has confirmed it, so neither a new download nor a share starts.
                if (video.equals("")){
                    if (checkStoragePermission()) {
                        // The network check comes before the local-file check, so even sharing a
                        // file already on disk needs a connected snapshot.
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (localFilePath==null) {
                            // A download started from a share button does not share afterwards;
                            // the toast asks the user to come back once the file is there.
                            if (Prefs.getValue(PrefKey.page) == 0) {

                                startDownloadService();
                                Prefs.setValue(PrefKey.page, 1);
                                downloadStore.insertBeacon(videoItem.getId());

                                Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                startDownload(downloadUrl);

                            } else {
                                // Declining the dialog or a failed ad leaves RewardCounter
                                // unchanged, so the next tap lands on the same multiple and shows
                                // the dialog again.
                                if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                    showRewardDialog();
                                } else {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                    downloadStore.insertBeacon(videoItem.getId());

                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);
                                }
                            }
                        }else{
                            // The existing file is scanned first so the chooser receives a media
                            // Uri rather than a raw path.
                            scanAndShare(localFilePath);

                        }
                      }
                } else {
                    Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                }

                break;
                
            case R.id.imgShareWhatsandroid:

                video = downloadStore.readBeacon(videoItem.getId());

                // The installed check comes first in this case, so nothing is downloaded for an
                // app that is not on the device.
                if (isPackageInstalled("com.whatsapp")) {
                    if (video.equals("")){

                        if (checkStoragePermission()) {
                            if (networkInfo == null || !networkInfo.isConnected()) {
                                Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (localFilePath==null) {
                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());

                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);

                                } else {
                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {
                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());
                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }
                            }else{
                                // This follows the generic share flow, except that the send intent
                                // is bound to the target package instead of opening a chooser.
                                scanAndShareToPackage(localFilePath,"com.whatsapp");

                             }

                        }

                     } else {
                    Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                }

                    } else {
                    Toast.makeText(getApplicationContext(),"Install Whatsapp First",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.imgWhtasappAction:
                video = downloadStore.readBeacon(videoItem.getId());

                if (isPackageInstalled("com.whatsapp")) {
                    if (video.equals("")){
                        if (checkStoragePermission()) {
                            if (networkInfo == null || !networkInfo.isConnected()) {
                                Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (localFilePath==null) {
                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());

                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);

                                } else {
                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {
                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());
                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }
                            }else{

                                // Uses the helper with its package fixed inside it rather than
                                // scanAndShareToPackage; the resulting intent has the same extras.
                                scanAndShareToWhatsApp(localFilePath);

                            }
                        }
                    } else {
                    Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }

                    } else {
                    Toast.makeText(getApplicationContext(),"Install Whatsapp First",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgFacebookAction:
                video = downloadStore.readBeacon(videoItem.getId());

                // Same ladder as the cases above with this case's package name. Only the package
                // checked, the package the intent is bound to, and the toast for a missing app
                // differ.
                if (isPackageInstalled("com.facebook.katana")) {
                    if (video.equals("")) {
                        if (checkStoragePermission()) {
                            if (networkInfo == null || !networkInfo.isConnected()) {
                                Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (localFilePath == null) {
                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());
                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);

                                } else {
                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {
                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());
                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }
                            } else {
                                scanAndShareToPackage(localFilePath, "com.facebook.katana");

                            }


                        }
                    }else {
                        Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(getApplicationContext(),"Install Facebook First",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.imgInstragramAction:
                video = downloadStore.readBeacon(videoItem.getId());

                if (isPackageInstalled("com.instagram.android")) {
                    if (video.equals("")) {

                        if (checkStoragePermission()) {
                            if (networkInfo == null || !networkInfo.isConnected()) {
                                Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (localFilePath == null) {

                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());
                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);

                                } else {

                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {

                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());
                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }
                            }else {
                                scanAndShareToPackage(localFilePath, "com.instagram.android");
                            }
                        }
                    }else {
                        Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }

                        } else {
                    Toast.makeText(getApplicationContext(),"Install Instagram First",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.imgMessengerAction:
                video = downloadStore.readBeacon(videoItem.getId());

                if (isPackageInstalled("com.facebook.orca")) {
                    if (video.equals("")) {
                        if (checkStoragePermission()) {
                            if (networkInfo == null || !networkInfo.isConnected()) {
                                Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (localFilePath == null) {
                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());

                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);
                                } else {

                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {

                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());

                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }
                            }else{

                                scanAndShareToPackage(localFilePath,"com.facebook.orca");

                            }
                        }
                    }else {
                        Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }

                        } else {
                    Toast.makeText(getApplicationContext(),"Install Messanger First",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgHikeAction:
                video = downloadStore.readBeacon(videoItem.getId());

                if (isPackageInstalled("com.bsb.hike")) {
                    if (video.equals("")) {
                        if (checkStoragePermission()) {
                            if (networkInfo == null || !networkInfo.isConnected()) {
                                Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if (localFilePath == null) {
                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());

                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);

                                } else {
                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {

                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());

                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }
                            }else{
                                scanAndShareToPackage(localFilePath,"com.bsb.hike");

                            }
                        }
                    }else {

                        Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }


                        } else {
                    Toast.makeText(getApplicationContext(),"Install Hike First",Toast.LENGTH_SHORT).show();
                }
                break;
            // Unlike the share cases, the local-file check comes before the permission and network
            // checks, so an existing copy reports that it is already downloaded even when offline.
            // Any exception in this block, such as one from a null item, is logged and the click
            // is dropped.
            case R.id.imgDownloadVideoDetails:
                try {

                    video = downloadStore.readBeacon(videoItem.getId());
                    Log.e("filepath","dd"+localFilePath);

                    if (video.equals("")) {
                        if (localFilePath==null) {
                            if (checkStoragePermission()) {
                                if (networkInfo == null || !networkInfo.isConnected()) {
                                    Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (Prefs.getValue(PrefKey.page) == 0) {
                                    startDownloadService();
                                    Prefs.setValue(PrefKey.page, 1);
                                    downloadStore.insertBeacon(videoItem.getId());

                                    Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                    startDownload(downloadUrl);

                                } else {
                                    if (Prefs.getValue(PrefKey.RewardCounter) % rewardInterval == 0) {
                                        showRewardDialog();
                                    } else {

                                        startDownloadService();
                                        Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                                        downloadStore.insertBeacon(videoItem.getId());

                                        Toast.makeText(VideoviewActivity.this, "Video Share after Download", Toast.LENGTH_SHORT).show();
                                        startDownload(downloadUrl);
                                    }
                                }

                            }
                        }else {
                                 Toast.makeText(VideoviewActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(VideoviewActivity.this, "Please wait until video download.", Toast.LENGTH_SHORT).show();

                    }
                }catch (Exception e){
                    Log.e("Exception", "" + e);
                }
                break;

        }
    }

    /**
     * The scan callback supplies the content Uri and launches the chooser, so nothing is shared
     * until the scanner reports back.
     */
    private void scanAndShare(String pathToFile) {
        MediaScannerConnection.scanFile(VideoviewActivity.this, new String[]{pathToFile}, null, (path, uri) -> shareWithChooser(path,uri));
    }
    /**
     * The stream extra is the scanned Uri and the text extra carries AppConfig.shortUrl. The
     * chooser lets the user pick any app that accepts video.
     */
    private void shareWithChooser(String pathToFile,Uri file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_TEXT,"Hey, I have found this Amazing Application, It will let you share Daily new Tamil Status Videos:- " + AppConfig.shortUrl);
        intent.putExtra(Intent.EXTRA_SUBJECT,"");
        intent.putExtra(Intent.EXTRA_TITLE,"");
        intent.putExtra(Intent.EXTRA_STREAM, file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(Intent.createChooser(intent, "Share Video"));
    }
    /**
     * The try covers only the call that schedules the scan. sendToPackage runs later, inside the
     * callback, outside this try.
     */
    private void scanAndShareToPackage(String pathToFile,String packageName) {
        try {
            MediaScannerConnection.scanFile(VideoviewActivity.this, new String[]{pathToFile}, null, (path, uri) -> sendToPackage(packageName,path,uri));
        }catch (Exception e){
            Toast.makeText(VideoviewActivity.this,"WhatsApp doesn't installed",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * setPackage limits delivery to one app. Callers check isPackageInstalled first, so a matching
     * receiver is expected when this runs.
     */
    private void sendToPackage(String packageName,String pathToFile,Uri file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_TEXT,"Hey, I have found this Amazing Application, It will let you share Daily new Tamil Status Videos:- " + AppConfig.shortUrl);
        intent.putExtra(Intent.EXTRA_SUBJECT,"");
        intent.putExtra(Intent.EXTRA_TITLE,"");
        intent.putExtra(Intent.EXTRA_STREAM, file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }
    /**
     * As with scanAndShareToPackage, the catch covers scheduling the scan and not the intent
     * started from the callback.
     */
    private void scanAndShareToWhatsApp(String pathToFile) {
        try {
            MediaScannerConnection.scanFile(VideoviewActivity.this, new String[]{pathToFile}, null, (path, uri) -> sendToWhatsApp(path,uri));
        }catch (Exception e){
            Toast.makeText(VideoviewActivity.this,"App Doesn't installed",Toast.LENGTH_LONG).show();
        }
    }
    private void sendToWhatsApp(String pathToFile,Uri file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT,"Hey, I have found this Amazing Application, It will let you share Daily new Tamil Status Videos:- " + AppConfig.shortUrl);
        intent.putExtra(Intent.EXTRA_SUBJECT,"");
        intent.putExtra(Intent.EXTRA_TITLE,"");
        intent.putExtra(Intent.EXTRA_STREAM, file);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }

    /**
     * The dialog's callback receives the user's choice as the first element of an Object array.
     */
    private void showRewardDialog() {
        new RewardDialog(VideoviewActivity.this)
                .setCallback((os) -> onRewardChosen(os)).show();
    }

    /**
     * Only choice 0 acts. It shows the not-cancelable loading dialog, installs a fresh listener
     * and starts loading the ad. Any other choice returns without downloading and leaves
     * RewardCounter as it was.
     */
    private void onRewardChosen(Object[] os) {

        int selectedItem = (Integer) os[0];
        if (selectedItem == 0) {

            loadingDialog.show();
            // A new listener is set on every accepted choice, so only the latest one receives
            // callbacks from the shared ad manager.
            adManager.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // Both dismiss paths guard against a missing or already hidden dialog and
                    // ignore any exception, so a dialog already torn down by back navigation does
                    // no harm.
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception ignore) {

                    }
                    // This fires when the ad has loaded. It is shown only while the manager reports
                    // it ready.
                    if (adManager != null && adManager.isLoaded()) {
                        adManager.show();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // On a load failure the dialog is dismissed and nothing else happens: no
                    // download starts and the counter does not change.
                    try {
                        if (loadingDialog != null) {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }
                    } catch (Exception ignore) {

                    }
                }

                @Override
                public void b() {
                }

                @Override
                public void c() {
                }

                @Override
                public void onRewarded(RewardItem adInfo) {
                }

                @Override
                public void d() {
                }

                @Override
                public void e() {
                }

                // This is the reward callback. The download then starts without the permission
                // check the buttons use, and RewardCounter is incremented, which moves it off the
                // multiple that opened the dialog.
                @Override
                public void onRewardedVideoCompleted() {
                    // The in-progress entry is read again because a download for this id may have
                    // been queued while the ad was on screen.
                    String video = downloadStore.readBeacon(videoItem.getId());
                    if (video.equals("")) {
                        if (networkInfo == null || !networkInfo.isConnected()) {
                            Toast.makeText(VideoviewActivity.this, "There is no Internet Connectivity", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (localFilePath == null) {
                            startDownloadService();
                            Prefs.setValue(PrefKey.RewardCounter, Prefs.getValue(PrefKey.RewardCounter) + 1);
                            downloadStore.insertBeacon(videoItem.getId());

                            Toast.makeText(VideoviewActivity.this, "Download Started", Toast.LENGTH_SHORT).show();

                            startDownload(downloadUrl);
                        } else {
                            Toast.makeText(VideoviewActivity.this, "Already Downloaded", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(contentLayout, "Please wait until video download", Snackbar.LENGTH_LONG).show();

                    }

                }

            });
            adManager.loadAd(getString(R.string.rewardededvideoads), new AdRequest.Builder().build());


        }
    }

    /**
     * Starts DownloadService only when it is not already running; otherwise it just logs. From API
     * 26 it is started as a foreground service.
     */
    private void startDownloadService() {

        if (isDownloadServiceRunning()) {
            Log.e("service", "true");
        } else {
            Intent musicDownload = new Intent(VideoviewActivity.this, DownloadService.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(musicDownload);
            } else
                startService(musicDownload);
            Log.e("service", "false");

        }
    }
    // Method to check whether Dowloader service is running of not
    private boolean isDownloadServiceRunning() {
        // Compares each running service's class name with DownloadService and returns true on the
        // first match.
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DownloadService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues the download with DownloadManager and sets localFilePath to the target path right
     * away, before any bytes arrive. The in-progress entry that callers insert keeps the share
     * buttons blocked until a later onCreate confirms the file.
     */
    private void startDownload(String downloadUrl) {

        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(videoTitle);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setDescription("Download Started");

        // This folder is created on every API level. From API 29 the file itself goes to the DCIM
        // subfolder instead.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.appName);
        if (!folder.exists()) {
            boolean created = folder.mkdirs();
            if (created) {
                Log.e("dir", "create");

            } else {
                Log.e("dir", "not create");

            }
        }

        // From API 29 the file goes to DCIM/Tamil Video Status, the folder the onCreate scan
        // looks in on these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File file = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + "Tamil Video Status/", fileName);
            localFilePath = file.getAbsolutePath();
            ConnectionChecker.logDebug("filewhats", file.getAbsolutePath());

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM,
                    "/" + "Tamil Video Status/" + fileName);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // Only the latest download id is kept, because each enqueue overwrites the single key
            // in the DownloadIDS preferences.
            long downloadId = downloadManager.enqueue(request);
            SharedPreferences.Editor editor = getSharedPreferences("DownloadIDS", MODE_PRIVATE).edit();
            editor.putLong("savedDownloadIds", downloadId);
            editor.apply();

            // The item is handed to FavoritesStore.addFavorite at queue time, not when the
            // download completes.
            new FavoritesStore().addFavorite(VideoviewActivity.this, videoItem);

        } else {


            File file = new File(folder, fileName);
            localFilePath = file.getAbsolutePath();
            ConnectionChecker.logDebug("filewhats", file.getAbsolutePath());
            // With AppConfig.appName as the public-directory type, the destination resolves to the
            // same folder and file name as localFilePath above.
            request.setDestinationInExternalPublicDir(AppConfig.appName ,fileName);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            long downloadId = downloadManager.enqueue(request);
            SharedPreferences.Editor editor = getSharedPreferences("DownloadIDS", MODE_PRIVATE).edit();
            editor.putLong("savedDownloadIds", downloadId);
            editor.apply();

            new FavoritesStore().addFavorite(VideoviewActivity.this, videoItem);

        }
    }

    public void showDownloadSuccess() {
        Toast.makeText(VideoviewActivity.this, "Downloaded Successfully", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true below API 23 or when the permission is already granted. Otherwise it returns
     * false after either requesting it again with request code 0 or, when no rationale is due,
     * showing a snackbar whose action opens the app settings. The button action is not resumed
     * after a grant, so the user must tap again.
     */
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                Snackbar.make(contentLayout, getResources().getString(R.string.message_no_storage_permission_snackbar),
                        Snackbar.LENGTH_LONG)
                        .setAction(getResources().getString(R.string.settings), this::openAppSettings)
                        .show();
            }
            return false;
        }
    }


    /**
     * Opens this app's details page in system settings, where storage access can be granted by
     * hand.
     */
    private void openAppSettings(View v) {
        if (getApplicationContext() == null) {
            return;
        }
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(i);
    }

    @Override
    protected void onResume() {
        // The ad manager follows the activity's resume, pause and destroy.
        adManager.resume(VideoviewActivity.this);

        super.onResume();
    }

    @Override
    protected void onPause() {
        // The ad is paused before the video so both stop while the activity is in the background.
        // onResume does not restart playback; the user taps play again.
        adManager.pause(VideoviewActivity.this);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();

    }

    /**
     * Any active network counts, even one not yet connected. The networkInfo snapshot checks in
     * onClick also require isConnected.
     */
    @SuppressLint("WrongConstant")
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * In portrait the header height is the screen width divided by 1.78, about 16:9. For example,
     * a 1080 px wide screen gives (int)(1080 / 1.78) = 606 px. In landscape the action bar is
     * hidden, the window goes full screen and the header fills the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("myOri", "" + newConfig.orientation);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            params.height = (int) (displaymetrics.widthPixels / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * NameNotFoundException means the package is not installed; any other exception propagates to
     * the caller.
     */
    private boolean isPackageInstalled(String packagename) {
        try {
            getApplicationContext().getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Releases what onCreate acquired: the ad manager, the BeaconStore connection, and the loading
     * dialog if one was created.
     */
    @Override
    protected void onDestroy() {
        adManager.destroy(VideoviewActivity.this);
        downloadStore.close();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * In landscape, back only rotates to portrait and the screen stays open. In portrait it clears
     * localFilePath, releases the player and leaves. The loading dialog is dismissed in both
     * cases.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            localFilePath=null;
            if (videoView != null) {
                videoView.release();
            }

            super.onBackPressed();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123 && permissions.length == 1) {
            permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Shows at most ten rows. Position 0 is always the app-link row, and positions 1 onward show
     * the video at the same index, so videos.get(0) never appears as a video row. The list it
     * holds is the shuffled list from onCreate.
     */
    public class RelatedVideosAdapter extends RecyclerView.Adapter {

        final Activity activity;
        private ArrayList<VideoModel> videos;


        RelatedVideosAdapter(Context context, ArrayList<VideoModel> videos) {
            activity = (Activity) context;
            this.videos = videos;

        }


        @Override
        public int getItemCount() {
            // Example: 25 videos give 10 rows, 4 videos give 4 rows, and an empty list gives none,
            // not even the app-link row.
            if (videos.size() >= 10) {
                return 10;
            } else {
                return videos.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only 0 and 1 are returned, so newHolder's default branch is not reached from this
            // adapter.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newHolder(parent, viewType);
        }

        public BaseViewHolder newHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.relatedadlayout, parent, false));

                case 1:
                    return new VideoViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false));

                default:
                    return null;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindItem((BaseViewHolder) holder, position);

        }

        public void bindItem(BaseViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // For video rows, spaces in the image path become %20 before the path is joined to
            // videoBaseUrl. The title is the image name without its extension, derived the same
            // way as in onCreate.
            if (holder.getItemViewType() == 1) {
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                try {
                    if ((videos != null && videos.size() > 0)) {

                        String relatedImage = videos.get(position).getImageUrl();
                        String url = relatedImage.replace(" ", "%20");

                        Picasso.get().load(videoBaseUrl + url).into(videoViewHolder.thumbView);
                        File fileSave = new File(videos.get(position).getImageUrl());
                        relatedTitle = fileSave.getName().replaceFirst("\\.[^.]*$", "");

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try, so if the lookup failed the row shows whichever title was
                // bound before.
                videoViewHolder.titleView.setText(relatedTitle);
            }
            if (holder.getItemViewType() == 0) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
                // Each bind of the app-link row issues a new request. An empty URL or no network
                // leaves the row as it was inflated.
                if (!relatedApiUrl.equals("")) {
                    try {
                        ConnectionChecker.logDebug("URL", relatedApiUrl);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        if (ConnectionChecker.getInstance().isNetworkAvailable(activity)) {

                            HttpRequester.getInstance().requestUrl(relatedApiUrl, new ResponseCallback() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        ConnectionChecker.logDebug("ResRelated", responseString);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }

                                    if (!responseString.equals("")) {
                                        try {
                                            JSONObject json = new JSONObject(responseString);
                                            if (json.has("Data")) {
                                                JSONArray appObj = json.getJSONArray("Data");
                                                // Every entry writes to the same three views, so the
                                                // last entry in Data is what the row shows and what
                                                // a tap opens. For example, three entries leave the
                                                // third one's name, image and link.
                                                for (int i = 0; i < appObj.length(); i++) {
                                                    JSONObject dataObject = appObj.getJSONObject(i);

                                                    // Ad images use appImageBaseUrl, which onCreate
                                                    // takes from AppConfig.promotedImageBaseUrl, not from
                                                    // the video base URL.
                                                    String imageUrl = appImageBaseUrl + dataObject.getString("appImage").replace(" ", "%20");
                                                    Picasso.get().load(imageUrl).placeholder(R.drawable.logo).into(adViewHolder.adThumb);
                                                    adViewHolder.adTitle.setText(dataObject.getString("appName"));
                                                    adViewHolder.adLayout.setOnClickListener(v -> openAppLink(dataObject, v));


                                                }

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                // Opens the link through ACTION_VIEW only when it is non-empty,
                                // and pauses the main player in either case.
                                private void openAppLink(JSONObject dataObject, View v) {
                                    try {
                                        Log.e("applink", "" + dataObject.getString("appLink"));
                                        if (!dataObject.getString("appLink").equals("")){
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dataObject.getString("appLink"))));
                                        }
                                        videoView.pause();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // A failed request leaves the row as inflated, without a click
                                // listener.
                                @Override
                                public void onFailure(byte[] errorResponse) {

                                }
                            });


                        }

                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                }
            }

        }

        class BaseViewHolder extends RecyclerView.ViewHolder {

            BaseViewHolder(View itemView) {
                super(itemView);

            }
        }

        /**
         * Holder for a related-video row. The whole row layout, not just the image, takes the tap.
         */
        class VideoViewHolder extends BaseViewHolder {

            final LinearLayout itemLayout;

            final TextView titleView;
            final ImageView thumbView;

            VideoViewHolder(View view) {
                super(view);
                titleView = itemView.findViewById(R.id.txtVideoTitle);
                thumbView = itemView.findViewById(R.id.imgThumbVideo);
                itemLayout = itemView.findViewById(R.id.layoutItemClicked);

                itemLayout.setOnClickListener(this::onItemClicked);


            }

            /**
             * relatedOpenCount is static in AppConfig, so it counts taps across screens. Taps 3,
             * 6, 9 and so on go through MyApp's interstitial helpers, where PrefKey.ADS equal to 1
             * picks showAdmobInterstitialAndFinish and any other value the other helper. All other
             * taps start the next screen directly and finish this one.
             */
            private void onItemClicked(View v) {
                AppConfig.relatedOpenCount++;

                if (videoView.isPlaying()) {
                    videoView.pause();
                }

                if (AppConfig.relatedOpenCount % 3 == 0){
                    Intent intent = new Intent(activity, VideoviewActivity.class);
                    if (videos != null && videos.size() != 0) {
                        // The position comes from getAdapterPosition(), so the passed item is the
                        // one shown in the tapped row, including rows that recycled an older
                        // holder.
                        intent.putExtra("array", videos.get(getAdapterPosition()));
                        intent.putExtra("modelarray", videos);
                        // textname carries relatedTitle, the title of the row bound most recently,
                        // which need not be the tapped row's title.
                        intent.putExtra("textname", relatedTitle);
                        if (Prefs.getValue(PrefKey.ADS) == 1) {
                            MyApp.showAdmobInterstitialAndFinish(intent, VideoviewActivity.this);
                        } else {
                            MyApp.showFacebookInterstitialAndFinish(intent, VideoviewActivity.this);
                        }
                    }
                }else {

                    Intent intent = new Intent(activity, VideoviewActivity.class);

                    if (videos != null && videos.size() != 0) {

                        intent.putExtra("array", videos.get(getAdapterPosition()));
                        intent.putExtra("modelarray", videos);
                        intent.putExtra("textname", relatedTitle);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
        }

        /**
         * Holder for the app-link row. Its click listener is set only when the request in bindItem
         * succeeds and parses.
         */
        class AdViewHolder extends BaseViewHolder {

            final LinearLayout adLayout;

            final TextView adTitle;
            final ImageView adThumb;

            AdViewHolder(View view) {
                super(view);
                adTitle = itemView.findViewById(R.id.txtAdTitle);
                adThumb = itemView.findViewById(R.id.imgThumbAd);
                adLayout = itemView.findViewById(R.id.adlayoutItemClicked);


            }

        }
    }
}
