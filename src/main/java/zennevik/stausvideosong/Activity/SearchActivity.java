/*
 * Searches a remote video catalogue and shows the results in a scrolling list, loading more pages
 * as the user scrolls. On start it loads results for a term picked at random from keywords. After
 * that, each edit of the search box restarts a debounce timer, and when the timer fires runSearch
 * resets the paging state and calls loadResults. The current term is stored in SharedPreferences
 * under "a", and onLoadMore reads it to build the next page URL. loadResults sends the request;
 * its callback parses the page counters and appends the items to videoList, the list the adapter
 * displays.
 */
package zennevik.stausvideosong.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zennevik.stausvideosong.R;
import zennevik.stausvideosong.VideoAdapter;
import zennevik.stausvideosong.VideoModel;
import zennevik.stausvideosong.support.ConnectionChecker;
import zennevik.stausvideosong.support.HttpRequester;
import zennevik.stausvideosong.support.ResettableLoadMoreListener;
import zennevik.stausvideosong.support.ResponseCallback;
import zennevik.stausvideosong.utils.AppConfig;

public class SearchActivity extends AppCompatActivity {


    private RecyclerView recyclerView;

    private ProgressBar progressBar;

    private LinearLayoutManager layoutManager;

    private VideoAdapter adapter;

    /**
     * Holds the last URL built for a search or page request. It starts as baseUrl and is
     * overwritten by runSearch and onLoadMore.
     */
    private String searchUrl = "";

    /**
     * Prefix for page requests. It is set once in onCreate and is not changed anywhere else in
     * this class.
     */
    private String pagingUrl;

    /**
     * The same object is handed to VideoAdapter and to the click listener. It is only cleared or
     * appended to in place, never reassigned, so both keep seeing the current results.
     */
    private ArrayList<VideoModel> videoList = new ArrayList<>();

    /**
     * The pending debounce timer. A new one is made for each edit, and it is cancelled by the next
     * edit and in onDestroy.
     */
    private Timer timer;

    /**
     * The last non-empty term typed, set in runSearch.
     */
    private String searchText;

    private String baseUrl;

    // To do endless scrolling we need to define a listener
    private ResettableLoadMoreListener endlessScrollListener;

    /**
     * Counts debounced searches; a response is dropped once a newer search has started.
     */
    int requestCount = 0;

    /**
     * Paging counters copied from the last accepted response. onLoadMore asks for another page
     * only while totalRecords is greater than recordsPerPage * currentPage, and runSearch sets all
     * three to zero for a new search.
     */
    private int currentPage = 0;
    private int recordsPerPage = 0;
    private int totalRecords = 0;
    /**
     * One of these terms is picked at random when the screen opens and whenever the search box is
     * emptied.
     */
    String[] keywords = {"lo", "tam", "att", "ha", "dil", "te", "py"};
    Random random = new Random();
    /**
     * Holds the current term under key "a". It is written on each new search and read by
     * onLoadMore.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        layoutManager = new LinearLayoutManager(this);


        // The base URL is the value held in AppConfig.searchUrl. A search URL is this value with
        // the search term appended.
        this.baseUrl = AppConfig.searchUrl;
        recyclerView = findViewById(R.id.search_recycler_view);
        progressBar = findViewById(R.id.progressBar);

        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        videoList.clear();
        this.searchUrl = baseUrl;
        pagingUrl = searchUrl;
        prefs = getSharedPreferences(
                "MyPref", MODE_PRIVATE);

        adapter = new VideoAdapter(this, videoList);

        recyclerView.setAdapter(adapter);
        // Tapping a result passes the tapped VideoModel as "array" and the whole current list as
        // "modelarray" to VideoviewActivity.
        adapter.setOnLinearClickListener((position, layout) -> startActivity(new Intent(this, VideoviewActivity.class)
                .putExtra("array", videoList.get(position)).putExtra("modelarray", videoList)));


        final EditText edittext = findViewById(R.id.edittext);
        edittext.requestFocus();
        edittext.addTextChangedListener(textWatcher);

        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));

        // Create a listener to do endless scrolling
        endlessScrollListener = new ResettableLoadMoreListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                if (isNetworkAvailable()) {
                    String term = prefs.getString("a", "");
                    // Example: with totalRecords 45 and recordsPerPage 20, currentPage 2 gives 45
                    // > 40, so page 3 is requested. After that reply currentPage is 3 and 45 > 60
                    // fails, so further scrolling loads nothing more.
                    if (totalRecords > (recordsPerPage * currentPage)) {
                        // pagingUrl equals baseUrl. The result is the base, then the term, then
                        // "&currentpage=N".
                        searchUrl = pagingUrl + Uri.encode(term) + "&currentpage=" + (currentPage + 1);
                        loadResults(searchUrl);
                    }
                } else
                    Toast.makeText(SearchActivity.this, "No Network Present!!", Toast.LENGTH_SHORT).show();
            }
        };

        // Adds the listener
        recyclerView.addOnScrollListener(endlessScrollListener);

        // The keyword is saved under "a" before the first load so that onLoadMore pages through
        // the same term.
        int i = random.nextInt((keywords.length));
        System.out.println(keywords[i]);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("a", keywords[i]);
        ed.apply();

        loadResults(baseUrl + keywords[i]);
    }

    private void onBackClick(View v) {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setLoading(boolean loading) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            // A frozen RecyclerView ignores scrolling, so onLoadMore cannot fire while a debounced
            // search is pending.
            recyclerView.setLayoutFrozen(true);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setLayoutFrozen(false);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each keystroke cancels the previous debounce timer, so only the last edit within the
            // delay leads to a search.
            if (timer != null)
                timer.cancel();
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // The task runs 1500 ms after the last edit. It shows the loader, then waits another
            // 2000 ms on the timer thread before searching on the UI thread. scheduled keeps a
            // reference to this timer so the later check can tell whether a newer timer has
            // replaced it.
            timer = new Timer();
            final Timer scheduled = timer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoader();
                        }
                    });

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A timer cancelled during the sleep, by a later edit or by leaving
                            // the screen, no longer searches.
                            if (scheduled == timer) {
                                runSearch(s);
                            }
                        }
                    });
                }

                private void showLoader() {
                    setLoading(true);
                }


                private void runSearch(Editable s) {
                    // The post-increment moves requestCount on before loadResults captures it.
                    // Responses to any earlier search then no longer match and are dropped.
                    Log.e("Service Called", "" + requestCount++);

                    setLoading(false);
                    // An empty box falls back to a random keyword instead of searching for
                    // nothing. Both branches first reset the scroll listener, clear the list and
                    // zero the counters, so results from the old search are not kept or appended
                    // to.
                    if ("".equals(s.toString())) {
                        endlessScrollListener.reset();
                        videoList.clear();
                        currentPage = 0;
                        totalRecords = 0;
                        recordsPerPage = 0;
                        int i = random.nextInt((keywords.length));
                        System.out.println(keywords[i]);

                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putString("a", keywords[i]);
                        ed.apply();

                        loadResults(baseUrl + keywords[i]);
                    } else {
                        endlessScrollListener.reset();
                        videoList.clear();
                        currentPage = 0;
                        totalRecords = 0;
                        recordsPerPage = 0;
                        searchText = s.toString();

                        SharedPreferences.Editor ed = prefs.edit();
                        ed.putString("a", searchText);
                        ed.apply();

                        // The term is URL-encoded; for example "hi there" becomes "hi%20there".
                        searchUrl = baseUrl + Uri.encode(s.toString());
                        loadResults(searchUrl);
                    }
                }
            }, 1500);
        }
    };

    /**
     * Any active network counts as available, whether or not it is connected. getActiveNetworkInfo
     * returns null only when there is no default network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) SearchActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    @SuppressLint("WrongConstant")
    private void loadResults(String url) {
        // A URL without "http" in it is dropped without a request or any change to the screen.
        if (url.contains("http")) {
            // Captures the search number this request belongs to. Page requests share the number
            // of the search that came before them.
            final int request = requestCount;

            // Failures in logging are swallowed so they cannot stop the request.
            try {
                ConnectionChecker.logDebug("Search", url);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // When offline, nothing is sent and this method shows no message.
                if (ConnectionChecker.getInstance().isNetworkAvailable(this)) {
                    // Http request to load data
                    HttpRequester.getInstance().requestUrl(url, new ResponseCallback() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {

                            try {
                                ConnectionChecker.logDebug("Res ", response);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            // An empty body, or the reply to a search older than the last one,
                            // leaves the list and the paging state unchanged.
                            if (!response.equals("") && request == requestCount) {

                                progressBar.setVisibility(View.INVISIBLE);

                                JSONObject mainObject = null;
                                try {
                                    mainObject = new JSONObject(response);
                                    // The three counters arrive as strings and are parsed to int.
                                    // A missing key throws JSONException, which is caught below
                                    // and skips the rest of the parsing.
                                    currentPage = Integer.parseInt(mainObject.getString("Current Page"));
                                    totalRecords = Integer.parseInt(mainObject.getString("Total Records"));
                                    recordsPerPage = Integer.parseInt(mainObject.getString("Records/page"));

                                    if (mainObject.has("Data")) {

                                        JSONArray dataArray = new JSONArray();
                                        if (mainObject.has("Data")) {
                                            dataArray = mainObject.getJSONArray("Data");
                                        }
                                        // This local list shadows the field. Items are collected
                                        // here and then appended to the field in one step, so a
                                        // page request adds to the results already shown.
                                        ArrayList<VideoModel> videoList = new ArrayList<>();

                                        for (int i = 0; i < dataArray.length(); i++) {
                                            VideoModel obj = new VideoModel();
                                            JSONObject thisObject = dataArray.getJSONObject(i);
                                            // Any field that is missing stays an empty string.
                                            String vimageID = "";
                                            String valbumImage = "";
                                            String videoThumb = "";

                                            if (thisObject.has("vimageID")) {
                                                vimageID = thisObject.getString("vimageID");
                                            }
                                            if (thisObject.has("valbumImage")) {
                                                valbumImage = thisObject.getString("valbumImage");
                                            }

                                            if (thisObject.has("videoThumb")) {
                                                videoThumb = thisObject.getString("videoThumb");
                                            }

                                            obj.setId(vimageID);
                                            obj.setName(valbumImage);
                                            obj.setImageUrl(videoThumb);

                                            // An entry with none of the three keys is skipped, and
                                            // a toast is shown for each such entry.
                                            if (thisObject.has("vimageID") ||
                                                    thisObject.has("valbumImage") ||
                                                    thisObject.has("videoThumb")) {
                                                videoList.add(obj);
                                            } else {
                                                Toast.makeText(SearchActivity.this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        SearchActivity.this.videoList.addAll(videoList);
                                        adapter.notifyDataSetChanged();
                                        // The no-result view depends on the whole accumulated
                                        // list, so an empty later page leaves the earlier results
                                        // on screen.
                                        if (SearchActivity.this.videoList.isEmpty()) {
                                            findViewById(R.id.noresult).setVisibility(View.VISIBLE);
                                            Toast.makeText(SearchActivity.this, "No Record found Modified your Search Criteria", Toast.LENGTH_SHORT).show();

                                        } else {
                                            findViewById(R.id.noresult).setVisibility(View.GONE);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(byte[] errorResponse) {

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
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Setting the field to null as well as cancelling makes the scheduled == timer check fail
        // even for a task that is already running.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }


}
