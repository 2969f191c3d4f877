/*
 * Shows a paged list of videos fetched as JSON from the "tamiltrending" endpoint, with ad rows
 * mixed into the list. onCreateView sets up the list, the adapter wrapper, a scroll-to-top button
 * and a load-more scroll listener, then asks loadVideos for the first page. Each successful
 * response appends its parsed items to alVideoModel, the list the adapter reads, and records the
 * total page count that bounds further paging. Taps on rows that are not ads go to openVideo,
 * which turns the row position into a list index and starts VideoviewActivity, sometimes through
 * an interstitial helper.
 */
package zennevik.stausvideosong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
public class TrendingVideoFragment extends androidx.fragment.app.Fragment {
    private LinearLayoutManager layoutManager;
    private VideoAdapter videoAdapter;
    /**
     * Shared with videoAdapter and holding only videos, never ad rows. Every change needs
     * notifyDataSetChanged before the list shows it.
     */
    private final ArrayList<VideoModel> alVideoModel = new ArrayList<>();
    /**
     * baseUrl is the bare endpoint. currentUrl tracks the last URL requested, which carries
     * "?page=N" once paging starts.
     */
    private String currentUrl, baseUrl;
    /**
     * currentPage starts at 1 and is reused by the retry button. totalPages is 0 until the first
     * response sets it, so no extra page can be requested before then.
     */
    private int currentPage = 1, totalPages;
    private Button tryAgainButton;
    private Activity hostActivity;
    private RelativeLayout loaderLayout;
    private Button serverErrorButton;
    private LottieAnimationView homeLottie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_lyrical, container, false);
        // Set first because isNetworkAvailable and the smooth scroller below both read
        // hostActivity.
        hostActivity = getActivity();
        baseUrl = AppConfig.apiBaseUrl + "tamiltrending";
        currentUrl = baseUrl;
        loaderLayout = v.findViewById(R.id.rel_screen_loder);
        tryAgainButton = v.findViewById(R.id.tryagain);
        serverErrorButton = v.findViewById(R.id.servernotrespond);

        RecyclerView recyclerView = v.findViewById(R.id.popular_recycler_view);
        recyclerView.setHasFixedSize(false);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        videoAdapter = new VideoAdapter(getActivity(), alVideoModel);
        // The RecyclerView shows a wrapper built around videoAdapter. The positions passed to the
        // click listener are handled below as if they include the wrapper's ad rows.
        recyclerView.setAdapter(AdAdapterFactory.AdAdapterBuilder.with(getString(R.string.fb_nativ), videoAdapter).build());

        // Rows where isAdSlot is true, such as position 17, are ignored; the rest open a video.
        videoAdapter.setOnLinearClickListener((position, layout) -> {
            if (!isAdSlot(position)) {
                openVideo(position, layout);
            }
        });

        homeLottie = v.findViewById(R.id.homelottie);
        homeLottie.setVisibility(View.GONE);
        // Offline, the list is emptied straight away. The loadVideos call below checks the network
        // again and sends nothing, so the list stays blank.
        if (!isNetworkAvailable()) {
            alVideoModel.clear();
            videoAdapter.notifyDataSetChanged();
        }
        // SNAP_TO_START snaps the target item to the start of the list; hiding the button here
        // clears it once the scroll to the top begins.
        RecyclerView.SmoothScroller smoothScroller = new androidx.recyclerview.widget.LinearSmoothScroller(hostActivity) {
            @Override
            protected int getVerticalSnapPreference() {
                homeLottie.setVisibility(View.GONE);
                return SNAP_TO_START;
            }
        };
        // The floating button scrolls smoothly back to row 0 using the scroller above.
        homeLottie.setOnClickListener(view -> {
            smoothScroller.setTargetPosition(0);
            layoutManager.startSmoothScroll(smoothScroller);
        });

        recyclerView.addOnScrollListener(new LoadMoreScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Without a network the page is skipped with a toast, and currentPage keeps its
                // previous value.
                if (isNetworkAvailable()) {
                    // Only pages up to the reported count load. With totalPages 3, page 4 is
                    // skipped, and before any response arrives totalPages is 0, so every page is
                    // skipped.
                    if (totalPages >= page) {
                        currentPage = page;
                        currentUrl = baseUrl + "?page=" + page;
                        loadVideos(currentUrl);
                    }
                } else {
                    Toast.makeText(TrendingVideoFragment.this.getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onScrollPosition(int currentPosition) {
                // Shows the scroll-to-top button from position 3 onward and hides it for positions
                // 0 to 2.
                if (currentPosition >= 3) {
                    homeLottie.setVisibility(View.VISIBLE);
                } else {
                    homeLottie.setVisibility(View.GONE);
                }
            }

        });

        // loadVideos only starts an asynchronous request, so this notify shows the cleared list.
        // Items are added later in onSuccess.
        alVideoModel.clear();
        loadVideos(currentUrl);
        videoAdapter.notifyDataSetChanged();
        return v;
    }

    /**
     * Increments the static AppConfig.listOpenCount on each tap. With a count of 3
     * VideoviewActivity starts directly; with 4 the intent goes to an interstitial helper chosen
     * by the ADS preference.
     */
    private void openVideo(int position, LinearLayout layout) {
        AppConfig.listOpenCount++;
        try {
            if (AppConfig.listOpenCount % 2 == 0) {
                // Position 19 gives (19 + 1) / 9 = 2, so item 17 is sent; position 5 gives 0, so
                // item 5 is sent. The whole list is also sent as a Serializable extra.
                Intent intentShareView = new Intent(getActivity(), VideoviewActivity.class);
                // skip the ad rows that come before this position
                intentShareView.putExtra("array", alVideoModel.get(position - ((position + 1) / 9)));
                intentShareView.putExtra("modelarray", alVideoModel);
                intentShareView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // An ADS value of 1 selects the AdMob helper; any other value selects the Facebook
                // one.
                if (Prefs.getValue(PrefKey.ADS) == 1) {
                    MyApp.showAdmobInterstitial(intentShareView, getActivity());
                } else {
                    MyApp.showFacebookInterstitial(intentShareView, getActivity());
                }
            } else {
                // Builds the same intent as the even branch, but starts it directly with no
                // interstitial helper.
                Intent intentShareView = new Intent(getActivity(), VideoviewActivity.class);
                intentShareView.putExtra("array", alVideoModel.get(position - ((position + 1) / 9)));
                intentShareView.putExtra("modelarray", alVideoModel);

                intentShareView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentShareView);
            }
        } catch (Exception e) {
            // Any exception, such as an index beyond alVideoModel, is logged and the tap is
            // otherwise dropped.
            Log.e("exception", "", e);
        }

    }

    // every ninth row of the list is an ad
    private boolean isAdSlot(int position) {
        // Position 26 gives 27 % 9 == 0 and is an ad; position 25 is not.
        return (position + 1) % 9 == 0;
    }

    /**
     * Requests one page and appends its items. It does nothing unless the URL contains "http" and
     * ConnectionChecker reports a network. A Throwable raised while starting the request is
     * printed and not rethrown.
     */
    private void loadVideos(String posturl) {
        if (posturl.contains("http")) {
            ConnectionChecker.logDebug("TrendingVideoFragment", posturl);
            try {
                if (ConnectionChecker.getInstance().isNetworkAvailable(hostActivity)) {
                    // The full-screen loader appears only while the list is empty, that is for the
                    // first page or after a retry has cleared it.
                    if (alVideoModel.size() == 0) {
                        loaderLayout.setVisibility(View.VISIBLE);
                    }
                    // Redraws from the current list before the request is sent; new items are only
                    // added in onSuccess.
                    videoAdapter.notifyDataSetChanged();
                    HttpRequester httpRequester = HttpRequester.getInstance();
                    httpRequester.requestUrl(posturl, new ResponseCallback() {
                        @Override
                        public void onSuccess(int status, Header[] headers, String response) {
                            // The loader and retry button are hidden before parsing, so they stay
                            // hidden even if the body is empty or not valid JSON.
                            loaderLayout.setVisibility(View.GONE);
                            tryAgainButton.setVisibility(View.GONE);
                            if (!response.equals("")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Without a "Total Pages" key, getString throws JSONException,
                                    // which is caught below, and no items are added. The value set
                                    // here caps later onLoadMore requests.
                                    totalPages = Integer.parseInt(jsonObject.getString("Total Pages"));
                                    if (jsonObject.has("Data")) {

                                        JSONArray jArrayData = new JSONArray();
                                        if (jsonObject.has("Data")) {
                                            jArrayData = jsonObject.getJSONArray("Data");
                                        }
                                        ArrayList<VideoModel> tmpVideomodels = new ArrayList<>();
                                        for (int i = 0; i < jArrayData.length(); i++) {
                                            VideoModel videomodel = new VideoModel();
                                            JSONObject jobj = jArrayData.getJSONObject(i);
                                            // Absent keys leave empty strings. An item is kept
                                            // when any one of the three keys is present.
                                            String id = "", videoname = "", imageUrl = "";
                                            if (jobj.has("vimageID"))
                                                id = jobj.getString("vimageID");
                                            if (jobj.has("Video"))
                                                videoname = jobj.getString("Video");
                                            if (jobj.has("Thumbnail"))
                                                imageUrl = jobj.getString("Thumbnail");
                                            videomodel.setId(id);
                                            videomodel.setName(videoname);
                                            videomodel.setImageUrl(imageUrl);
                                            if (jobj.has("vimageID") || jobj.has("Video") || jobj.has("Thumbnail"))
                                                tmpVideomodels.add(videomodel);
                                            else {
                                                // An item with none of the keys shows a retry button
                                                // that empties the list and reloads from baseUrl;
                                                // items kept so far are still added.
                                                serverErrorButton.setVisibility(View.VISIBLE);
                                                serverErrorButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        serverErrorButton.setVisibility(View.GONE);
                                                        alVideoModel.clear();
                                                        videoAdapter.notifyDataSetChanged();
                                                        loadVideos(baseUrl);
                                                    }
                                                });
                                            }
                                        }
                                        // New items are appended to the pages already listed.
                                        alVideoModel.addAll(tmpVideomodels);
                                        videoAdapter.notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(byte[] response) {
                            // On failure the loader hides and the retry button is shown; rows
                            // already listed stay in place.
                            loaderLayout.setVisibility(View.GONE);
                            tryAgainButton.setVisibility(View.VISIBLE);
                            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tryAgainButton.setVisibility(View.GONE);
                                    // The retry asks for the failed page, as paging does.
                                    String url = baseUrl + "?page=" + currentPage;
                                    loadVideos(url);
                                }
                            });

                        }
                    });
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * True only when an active network exists and is connected; a null active network means
     * offline. It reads hostActivity, which onCreateView sets.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) hostActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
