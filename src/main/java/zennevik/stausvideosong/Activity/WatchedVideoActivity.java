/*
 * Shows the watch history read from VideoDatabaseHelper in a list backed by DownloadAdapter.
 * loadHistory reads the rows on a background AsyncTask and then, on the main thread, replaces the
 * contents of historyList, which the adapter displays. The adapter's delete listener opens a
 * confirm dialog whose YES removes the row by id and reloads the list. The adapter calls launch to
 * open a video, and every second open in total goes through an interstitial ad.
 */
package zennevik.stausvideosong.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import zennevik.stausvideosong.DownloadAdapter;
import zennevik.stausvideosong.R;
import zennevik.stausvideosong.VideoDatabaseHelper;
import zennevik.stausvideosong.VideoModel;
import zennevik.stausvideosong.support.MyApp;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;

public class WatchedVideoActivity extends AppCompatActivity implements DownloadAdapter.IntentLauncher {

    private VideoDatabaseHelper historyDb;
    private RecyclerView recyclerView;
    private DownloadAdapter historyAdapter;
    /**
     * Shared with historyAdapter. It is only cleared and refilled in place, so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<VideoModel> historyList = new ArrayList<>();
    private TextView emptyMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        historyDb = new VideoDatabaseHelper(this);

        findViewById(R.id.back).setOnClickListener(v -> onBackClick(v));
        recyclerView = findViewById(R.id.lstList);
        emptyMessage = findViewById(R.id.txtMessageFragmentDownload);


        ((TextView) findViewById(R.id.history)).setText("Watch History");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        historyAdapter = new DownloadAdapter(this, historyList);

        // loadHistory runs before setAdapter, but the list fills later in onPostExecute, when the
        // adapter is already attached.
        loadHistory();

        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnDeleteListener((video, linearLayout) -> {
            showRemoveDialog(video, linearLayout);
        });
    }

    private void onBackClick(View v) {
        super.onBackPressed();
    }

    private void showRemoveDialog(VideoModel video, LinearLayout linearLayout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Remove");
        builder.setMessage(getResources().getString(R.string.delete_confirm));
        builder
                .setPositiveButton("YES", (dialog, id) -> removeHistoryItem(video, dialog, id))
                .setNegativeButton("NO", (dialog, id) -> dismissDialog(dialog, id));
        builder.show();
    }

    private void removeHistoryItem(VideoModel video,
                                   DialogInterface dialog, int id) {
        dialog.dismiss();
        // The row is deleted by the VideoModel's id. The list is refreshed by the loadHistory call
        // at the end, which reads the table again.
        historyDb.removeWatchedVideo(video.getId());
        recyclerView.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();

        if (historyList.isEmpty()) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText("You have not watched any video");
        } else if (historyList.size() <= 1 && historyList.contains(null)) {
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText("You have not watched any video");
        }

        loadHistory();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("WrongConstant")
    private void loadHistory() {
        historyList.clear();
        // Clearing the recycled view pool drops cached item views, so none keep showing data from
        // the old list.
        recyclerView.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Reads on a worker thread; the list shared with the adapter is filled in
                // onPostExecute, on the main thread.
                return historyDb.getWatchedVideos();
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                historyList.clear();
                // The raw AsyncTask passes its result as Object, so the result of getWatchedVideos
                // is cast back to ArrayList<VideoModel> here.
                historyList.addAll((ArrayList<VideoModel>) o);
                refreshAdapter();
                if (historyList.isEmpty()) {
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText("You have not watched any video");
                } else if (historyList.size() <= 1 && historyList.contains(null)) {
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText("You have not watched any video");
                }
            }
        }.execute();
    }

    private void refreshAdapter() {
        recyclerView.getRecycledViewPool().clear();
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void launch(Intent intent) {

        // The counter is a field of AppConfig, so it keeps counting across instances of this
        // screen. Example: the first open makes it 1 and starts the video directly; the second
        // makes it 2 and goes through an interstitial.
        AppConfig.savedVideoOpenCount += 1;

        if (AppConfig.savedVideoOpenCount % 2 == 0) {

                // A PrefKey.ADS value of 1 picks the AdMob interstitial, and any other value picks
                // the Facebook one. Both are given the intent.
                if (Prefs.getValue(PrefKey.ADS) == 1) {
                    MyApp.showAdmobInterstitial(intent, this);
                } else {
                    MyApp.showFacebookInterstitial(intent, this);
                }

        } else {
            startActivity(intent);
        }
    }
}
