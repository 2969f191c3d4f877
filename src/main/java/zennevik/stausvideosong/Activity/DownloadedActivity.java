/*
 * Lists the videos the VideoDatabaseHelper records as downloaded whose matching .mp4 file still
 * exists in the download folder, and lets the user remove one. onCreate picks the folder by SDK
 * level and builds a DownloadAdapter around the shared downloadedVideos list. It then calls
 * loadDownloads, which clears the list, matches database rows against file names on an AsyncTask,
 * and refills the list on the main thread. A delete tap goes through confirmRemove to removeVideo,
 * which drops the database row, the list entry and the file, then reloads. Opening a video goes
 * through launch, which puts an interstitial before every second open.
 */
package zennevik.stausvideosong.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import zennevik.stausvideosong.R;
import zennevik.stausvideosong.DownloadAdapter;
import zennevik.stausvideosong.VideoDatabaseHelper;
import zennevik.stausvideosong.VideoModel;
import zennevik.stausvideosong.support.MyApp;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;

public class DownloadedActivity extends AppCompatActivity implements DownloadAdapter.IntentLauncher {
    private TextView messageText;
    private VideoDatabaseHelper dbHelper;
    private RecyclerView recyclerView;
    /**
     * The adapter is given this same list object, so the code only changes it in place (clear,
     * addAll, remove) and never reassigns it. The adapter is notified after each change.
     */
    private ArrayList<VideoModel> downloadedVideos = new ArrayList<>();
    private DownloadAdapter adapter;
    /**
     * Folder that is searched for saved files. It is set in onCreate before loadDownloads reads
     * it.
     */
    private File downloadDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video);
        dbHelper = new VideoDatabaseHelper(this);

        // From Android 10 (Q) on, the folder is a subfolder of the public DCIM directory. Before
        // that, it is a folder named after AppConfig.appName at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/Tamil Video Status/");
        } else {
            File file = Environment.getExternalStorageDirectory();
            downloadDir = new File(file.getAbsolutePath(), "/" + AppConfig.appName);
        }
        View backClick = findViewById(R.id.back);
        backClick.setOnClickListener(v -> goBack(v));

        messageText = findViewById(R.id.txtMessageFragmentDownload);
        recyclerView = findViewById(R.id.lstList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        // The adapter must exist before loadDownloads, because loadDownloads calls
        // notifyDataSetChanged on it right away.
        adapter = new DownloadAdapter(this, downloadedVideos);
        // loadDownloads empties the list and fills it once the background work is done. Setting
        // the adapter right after is fine because refreshList runs again then.
        loadDownloads();
        recyclerView.setAdapter(adapter);

        // The adapter hands back the VideoModel, and its position is found with indexOf, which
        // returns the first entry equal to it.
        adapter.setOnDeleteListener((video, rowLayout) -> confirmRemove(downloadedVideos.indexOf(video), rowLayout));
    }

    private void goBack(View v) {
        super.onBackPressed();
    }

    /**
     * Shows a YES/NO dialog. YES calls removeVideo with the position captured here, and NO only
     * dismisses the dialog.
     */
    private void confirmRemove(final int position, LinearLayout rowLayout) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(DownloadedActivity.this);
        builder.setTitle("Remove");

        builder.setMessage(getResources().getString(R.string.are_you_sure_to_remove_from_Download));
        builder.setPositiveButton("YES", (dialogInterface, i) -> removeVideo(position, dialogInterface, i)).setNegativeButton("NO", (dialogInterface, i) -> cancelRemove(dialogInterface, i));
        builder.show();
    }

    /**
     * Removes the video by id from the database, from the shared list and from disk, then reloads
     * everything. The file name is rebuilt the same way loadDownloads matches it, so a file is
     * deleted only when a name in downloadDir equals it exactly.
     */
    private void removeVideo(int position, DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        VideoModel videoModel = downloadedVideos.get(position);
        dbHelper.removeDownloadedVideo(videoModel.getId());
        downloadedVideos.remove(position);
        // Clearing the recycled view pool drops cached row views, so rows are built fresh instead
        // of reused from before the removal.
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        // listFiles returns null when the folder is missing or cannot be read, and then no file is
        // deleted.
        if (downloadDir.listFiles() != null) {
            File[] dirs = downloadDir.listFiles();
            for (File dir : dirs) {
                if (dir.isFile()) {
                    String[] fileList = downloadDir.list();
                    for (String savedFile : fileList) {
                        // saved videos are named "<source file name>-<id>.mp4"
                        File url = new File(videoModel.getImageUrl());
                        // The extension, if any, is dropped. For example, "song.mp4" with id 7
                        // gives "song-7.mp4".
                        String fileOnly = url.getName().replaceFirst("\\.[^.]*$", "");
                        String remoteFileName = fileOnly + "-" + videoModel.getId() + ".mp4";
                        if (savedFile.equals(remoteFileName)) {
                            File newFile = new File(downloadDir + "/" + savedFile);
                            if (newFile.exists()) {
                                if (newFile.delete()) {
                                    System.out.println("file Deleted :" + newFile.getPath());
                                } else {
                                    System.out.println("file not Deleted :" + newFile.getPath());
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shows the empty message at once. loadDownloads below hides it again until its background
        // work ends and decides for itself.
        if (downloadedVideos.isEmpty()) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getResources().getString(R.string.You_have_not_Download_any_video));
        } else if (downloadedVideos.size() <= 1) {
            if (downloadedVideos.contains(null)) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.You_have_not_Download_any_video));
            }
        }
        // Rebuilds the list from the database and the disk, so the screen matches what is actually
        // stored.
        loadDownloads();
    }

    private static void cancelRemove(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the list and hides the message on the main thread. Then, in the background, it keeps
     * each database row whose expected file "<name without extension>-<id>.mp4" exists in
     * downloadDir, in database order and each at most once.
     */
    @SuppressLint({"WrongConstant", "StaticFieldLeak"})
    private void loadDownloads() {
        Log.e("hello", "hello");
        messageText.setVisibility(View.GONE);
        downloadedVideos.clear();
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                ArrayList<VideoModel> found = new ArrayList<>();
                // The database read happens here, off the main thread.
                ArrayList<VideoModel> video = dbHelper.getDownloadedVideos();
                Log.e("dowloadall", "" + video);
                // Example: a row whose image URL ends in "clip.jpg" with id 12 is kept only if
                // "clip-12.mp4" is in the folder.
                for (int j = 0; j < video.size(); j++) {
                    if (downloadDir.listFiles() != null) {
                        File[] dirs = downloadDir.listFiles();
                        for (File dir : dirs) {
                            if (dir.isFile()) {
                                String[] fileList = downloadDir.list();
                                for (String savedFile : fileList) {
                                    File url = new File(video.get(j).getImageUrl());
                                    String fileOnly = url.getName().replaceFirst("\\.[^.]*$", "");
                                    String remoteFileName = fileOnly + "-" + video.get(j).getId() + ".mp4";
                                    if (savedFile.equals(remoteFileName)) {
                                        File newFile = new File(downloadDir + "/" + savedFile);
                                        if (newFile.exists()) {
                                            VideoModel videoModel = video.get(j);
                                            // The name loop runs once for every file in the
                                            // folder, so one row can match several times; this
                                            // check keeps a single copy by equals.
                                            if (!found.contains(videoModel)) {
                                                found.add(videoModel);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                return found;
            }

            @SuppressLint("WrongConstant")
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // The adapter's list changes only here, on the main thread.
                downloadedVideos.clear();
                downloadedVideos.addAll((ArrayList<VideoModel>) o);
                refreshList();

                // Same empty check as in removeVideo, here with the message as a literal string.
                if (downloadedVideos.isEmpty()) {
                    messageText.setVisibility(View.VISIBLE);
                    messageText.setText("You have not Download any video");
                } else if (downloadedVideos.size() <= 1) {
                    if (downloadedVideos.contains(null)) {
                        messageText.setVisibility(View.VISIBLE);
                        messageText.setText("You have not Download any video");
                    }
                }
            }
        }.execute();

    }

    /**
     * Drops cached row views and redraws every row from the shared list.
     */
    private void refreshList() {
        recyclerView.getRecycledViewPool().clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the adapter to open a video. AppConfig.savedVideoOpenCount is a static counter, so
     * the count carries across screens. Opens 1, 3, 5 start the intent directly. Opens 2, 4 go
     * through MyApp, which shows an interstitial and is handed the intent: showAdmobInterstitial
     * when Prefs ADS is 1, showFacebookInterstitial otherwise.
     */
    @Override
    public void launch(Intent intent) {

        AppConfig.savedVideoOpenCount++;
        if (AppConfig.savedVideoOpenCount % 2 == 0) {
            if (Prefs.getValue(PrefKey.ADS) == 1) {
                MyApp.showAdmobInterstitial(intent,this);
            } else {
                MyApp.showFacebookInterstitial(intent,this);
            }
        } else {
            startActivity(intent);
        }

    }
}
