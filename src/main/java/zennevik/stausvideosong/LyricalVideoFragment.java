/*
 * Lists lyrical videos, fetched page by page from the tamilvideo endpoint, in a RecyclerView whose
 * adapter is wrapped by AdAdapterFactory with a native ad placement id. onCreateView warns and
 * offers to close the app when there is no network, then sets up the list, a move-to-top button
 * and a scroll listener, and loads the first page. loadVideos fetches a page, reads the total page
 * count and appends the parsed items to recentlyaddedItems, which homeAdapter shows. The scroll
 * listener requests further pages only while the page number does not exceed that count. Tapping a
 * row maps its position past the ad rows and opens the player, and failures show retry buttons
 * that reload either the failed page or the list from page one.
 */
package zennevik.stausvideosong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zennevik.stausvideosong.Activity.VideoviewActivity;
import zennevik.stausvideosong.support.ConnectionChecker;
import zennevik.stausvideosong.support.HttpRequester;
import zennevik.stausvideosong.support.LoadMoreScrollListener;
import zennevik.stausvideosong.support.MyApp;
import zennevik.stausvideosong.support.ResponseCallback;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;

@SuppressLint("WrongConstant")
public class LyricalVideoFragment extends androidx.fragment.app.Fragment {
    /**
     * Backing list shared with homeAdapter and passed whole to the player; pages are appended to
     * it, and it is cleared only on a fresh start or a server retry.
     */
    private final ArrayList<VideoModel> recentlyaddedItems = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private VideoAdapter homeAdapter;
    /**
     * Last page requested by the scroll listener; used to rebuild the retry address.
     */
    private int currentPage = 1;
    /**
     * Page count from the last successful response; it stays 0 until the first page arrives, so no
     * further page is requested before then.
     */
    private int totalPage;
    private String url;
    private String baseUrl;
    private LottieAnimationView movetotop;
    private RelativeLayout loaderLayout;
    private Activity activity;
    private Button tryagain,servernotrespond;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lyrical, container, false);
        activity = getActivity();
        // Without a connection the dialog offers only OK, which closes the app, and it cannot be
        // cancelled.
        if(!isNetworkAvailable()){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Network Unavailable!");
                builder.setMessage("Internet is not available, Cross check your internet connectivity and try again");
                builder.setPositiveButton("OK",(dialog, which) -> closeApp(dialog,which));
                builder.setCancelable(false);
                builder.show();
            }catch (Exception e){
                Log.d("main", "Show Dialog: " + e.getMessage());
            }
        }
        tryagain = view.findViewById(R.id.tryagain);
        servernotrespond = view.findViewById(R.id.servernotrespond);
        // url starts as the base address and is later replaced by the paged address; baseUrl
        // always stays the base.
        url = AppConfig.apiBaseUrl+"tamilvideo";
        baseUrl =  AppConfig.apiBaseUrl+"tamilvideo";
        loaderLayout = view.findViewById(R.id.rel_screen_loder);
        RecyclerView videolist = view.findViewById(R.id.popular_recycler_view);
        videolist.setHasFixedSize(false);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        videolist.setLayoutManager(linearLayoutManager);
        // homeAdapter works on recentlyaddedItems directly, so each notifyDataSetChanged after a
        // change to the list redraws it.
        homeAdapter = new VideoAdapter(getActivity(), recentlyaddedItems);
        // Positions passed to openVideo are corrected for ad rows by the every-ninth rule in
        // isAdPosition.
        videolist.setAdapter(AdAdapterFactory.AdAdapterBuilder.with(getString(R.string.fb_nativ), homeAdapter).build());
        homeAdapter.setOnLinearClickListener(this::openVideo);
        movetotop = view.findViewById(R.id.homelottie);
        movetotop.setVisibility(View.GONE);

        if (!isNetworkAvailable()){
            recentlyaddedItems.clear();
            homeAdapter.notifyDataSetChanged();
        }
        // this contains the smoothScroller that is used when the movetop button is pressed
        RecyclerView.SmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(activity) {
            @Override
            protected int getVerticalSnapPreference() {
                movetotop.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };

        movetotop.setOnClickListener(view1 -> scrollToTop(smoothScroller, view1));

        videolist.addOnScrollListener(new LoadMoreScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {

                    // Pages beyond the reported total are not requested: with totalPage 3, page 4
                    // does nothing.
                    if (totalPage >= page) {
                        currentPage = page;
                        // Built from baseUrl, so query strings do not pile up: page 2 gives
                        // baseUrl?page=2.
                        url = baseUrl+"?page="+page;
                        loadVideos(url);
                    }
                }else {
                    Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onScrollPosition(int position) {

                // The move-to-top button appears only once the first visible row is at position 3
                // or beyond; nearer the top it is hidden.
                if (position >= 3) {
                    movetotop.setVisibility(View.VISIBLE);
                } else {
                    movetotop.setVisibility(View.GONE);
                }
            }

        });
        // Starts from an empty list so a recreated view does not show items twice, then loads page
        // one from the base address.
        recentlyaddedItems.clear();
        homeAdapter.notifyDataSetChanged();
        loadVideos(url);
        return view;
    }

    private void closeApp(DialogInterface dialog, int which) {
        // finishAffinity closes this activity and the ones below it in its task that share its
        // affinity.
        activity.finishAffinity();
    }
    /**
     * AppConfig.listOpenCount works as a shared tap counter: every second video opened goes
     * through an interstitial ad, and the others start the player directly.
     */
    private void openVideo(int position, LinearLayout linearLayout) {
        // Ad rows are ignored; the counter rises only for video taps.
        if (!isAdPosition(position)) {
            AppConfig.listOpenCount++;
            try {

                // If the counter starts at 0, the first tap makes it 1 and opens the player
                // directly, and the second makes it 2 and goes through the interstitial.
                if (AppConfig.listOpenCount % 2 == 0) {
                    Intent intent = new Intent(getActivity(), VideoviewActivity.class);
                    // Maps the row to a list index by subtracting the ad rows above it: position
                    // 10 gives 10 - 11/9 = 9, and position 7 gives 7 - 0 = 7.
                    intent.putExtra("array", recentlyaddedItems.get(position - (position + 1) / 9));
                    intent.putExtra("modelarray", recentlyaddedItems);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // An ADS preference of 1 picks the AdMob interstitial and any other value the
                    // Facebook one; both are handed the intent to start.
                    if (Prefs.getValue(PrefKey.ADS) == 1) {
                        MyApp.showAdmobInterstitial(intent, getActivity());
                    } else {
                        MyApp.showFacebookInterstitial(intent, getActivity());
                    }
                } else {
                    Intent intent = new Intent(getActivity(), VideoviewActivity.class);
                    intent.putExtra("array", recentlyaddedItems.get(position - (position + 1) / 9));
                    intent.putExtra("modelarray", recentlyaddedItems);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


            } catch (Exception e) {
                // A bad index or a failed start is logged and the tap does nothing.
                Log.e("exception", "", e);
            }

        }


    }

    private void scrollToTop(RecyclerView.SmoothScroller smoothScroller, View v) {
        smoothScroller.setTargetPosition(0); // target the first item
        this.linearLayoutManager.startSmoothScroll(smoothScroller); // start scrolling to it
    }

    private boolean isAdPosition(int index) {
        // Positions 8, 17, 26 and so on are ad rows: one in every nine, counting from zero.
        return (index + 1) % 9 == 0;
    }


    private  void loadVideos(String url) {
            // Only addresses containing http are requested; anything else is ignored.
            if (url.contains("http")) {
                ConnectionChecker.logDebug("LyricalVideoFragment", url);

                try {
                    if (ConnectionChecker.getInstance().isNetworkAvailable(activity)) {

                        // The full-screen loader appears only while the list is empty; later pages
                        // load behind the list.
                        if (recentlyaddedItems.size() == 0) {
                            loaderLayout.setVisibility(View.VISIBLE);
                        }

                        HttpRequester.getInstance().requestUrl(url, new ResponseCallback() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                loaderLayout.setVisibility(View.GONE);
                                tryagain.setVisibility(View.GONE);
                                // An empty body leaves the list unchanged.
                                if (!response.equals("")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Total Pages arrives as a string and is parsed to an int;
                                        // a missing key throws JSONException, so this page is
                                        // skipped.
                                        totalPage = Integer.parseInt(jsonObject.getString("Total Pages"));

                                        if (jsonObject.has("Data")) {
                                            JSONArray jsonarray = new JSONArray();
                                            if (jsonObject.has("Data")) {
                                                jsonarray = jsonObject.getJSONArray("Data");
                                            }

                                            ArrayList<VideoModel> modelArrayList = new ArrayList<>();

                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                VideoModel AllModel = new VideoModel();

                                                JSONObject objectall = jsonarray.getJSONObject(i);

                                                // Missing fields become empty strings, so an item
                                                // with any one of the three keys is still kept.
                                                String vimageID = "";
                                                String Video = "";
                                                String Thumbnail = "";
                                                if (objectall.has("vimageID")) {
                                                    vimageID = objectall.getString("vimageID");
                                                }
                                                if (objectall.has("Video")) {
                                                    Video = objectall.getString("Video");
                                                }
                                                if (objectall.has("Thumbnail")) {
                                                    Thumbnail = objectall.getString("Thumbnail");
                                                }

                                                AllModel.setId(vimageID);
                                                AllModel.setName(Video);
                                                AllModel.setImageUrl(Thumbnail);

                                                // An item with none of the three keys is dropped,
                                                // and the server-not-responding button is shown.
                                                if (objectall.has("vimageID") || objectall.has("Video") || objectall.has("Thumbnail")) {
                                                    modelArrayList.add(AllModel);
                                                } else {
                                                    servernotrespond.setVisibility(View.VISIBLE);
                                                    servernotrespond.setOnClickListener(this::retryServer);
                                                }
                                            }
                                            // Appends the page instead of replacing the list, so
                                            // scrolling accumulates every loaded page.
                                            recentlyaddedItems.addAll(modelArrayList);
                                            homeAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {

                                        e.printStackTrace();
                                    }


                                }

                            }
                            private void retryServer(View view) {
                                servernotrespond.setVisibility(View.GONE);
                                // The server retry empties the list and reloads from the first
                                // page.
                                recentlyaddedItems.clear();
                                homeAdapter.notifyDataSetChanged();
                                loadVideos(baseUrl);
                            }

                            @Override
                            public void onFailure(byte[] response) {
                                // On failure the loader is hidden and the try-again button offers
                                // a retry.
                                loaderLayout.setVisibility(View.GONE);
                                tryagain.setVisibility(View.VISIBLE);

                                tryagain.setOnClickListener(this::retryRequest);
                            }

                            private void retryRequest(View v) {
                                tryagain.setVisibility(View.GONE);
                                // The retry asks for the failed page, as the paged loader does.
                                String retryurl = baseUrl + "?page=" + currentPage;
                                loadVideos(retryurl);
                            }
                        });

                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                }
            }

    }
    @Override
    public void onResume() {
        // Redraws the list each time the fragment resumes, such as after the player screen closes.
        homeAdapter.notifyDataSetChanged();
        super.onResume();
    }
    /**
     * Returns false when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
