/*
 * Checks the download path in Robolectric. A tap on the video screen's download button queues a
 * DownloadManager request and starts DownloadService; the completion broadcast then records the
 * video, and DownloadedActivity lists, plays and deletes it. Other tests cover the reward dialog
 * that gates downloads by a counter kept in Prefs, the already-downloaded and missing-file cases,
 * and that list rows change only on the main thread. The shadowed DownloadManager never fetches
 * anything, so the tests write each video file themselves through VideoTest.downloadedFile.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import zennevik.stausvideosong.Activity.DownloadedActivity;
import zennevik.stausvideosong.Activity.VideoviewActivity;
import zennevik.stausvideosong.utils.AppConfig;
import zennevik.stausvideosong.utils.DownloadService;
import zennevik.stausvideosong.utils.PrefKey;
import zennevik.stausvideosong.utils.Prefs;
import zennevik.stausvideosong.utils.RewardDialog;

/** Downloading a video, and the Downloads screen. */
public class DownloadsTest extends AppHarness {

    /**
     * Returns the shadow of the app's DownloadManager, whose queued requests the tests inspect and
     * count.
     */
    private static ShadowDownloadManager downloads(Context context) {
        return Shadows.shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadIsRecordedOnCompletionAndListedPlayedAndRemoved() throws Exception {
        Prefs.setValue(PrefKey.page, 0);
        VideoModel video = VideoTest.video(2);
        VideoviewActivity activity = VideoTest.open(video, VideoTest.videos(3)).get();
        click(activity.findViewById(R.id.imgDownloadVideoDetails));
        assertEquals(1, Prefs.getValue(PrefKey.page));
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // The request is looked up by the id the app saved under savedDownloadIds in the
        // DownloadIDS preferences.
        DownloadManager.Request request = downloads(activity).getRequest(app.getSharedPreferences("DownloadIDS", 0).getLong("savedDownloadIds", -1));
        // The space in the file name is percent-encoded in the source URI but kept as is in the
        // destination, which appends the video id 103 after the title.
        assertEquals(Uri.parse(AppConfig.videoBaseUrl + "videos/Dil%20Se%20Re.mp4"), Shadows.shadowOf(request).getUri());
        assertTrue(Shadows.shadowOf(request).getDestination().toString().endsWith("Tamil Video Status/Dil Se Re-103.mp4"));

        // DownloadManager's part: the file, then the completion broadcast to the service's receiver
        Robolectric.buildService(DownloadService.class, service).create();
        // The file is written before the broadcast so that the Downloads list later shows this
        // video, since that list skips rows whose file is missing.
        File file = VideoTest.downloadedFile(video);
        // The broadcast is delivered once the main looper is idled; the receiver then writes the
        // pending videos to the table.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        ShadowLooper.idleMainLooper();
        assertEquals("103", new VideoDatabaseHelper(app).getDownloadedVideos().get(0).getVideoId());

        VideoviewActivity reopened = VideoTest.open(video, VideoTest.videos(3)).get();
        // The button turns unclickable only after some delay, hence the wait before the assertion.
        waitFor(() -> !reopened.findViewById(R.id.imgDownloadVideoDetails).isClickable());
        assertFalse(reopened.findViewById(R.id.imgDownloadVideoDetails).isClickable());
        assertEquals("", new BeaconStore(app).open().readBeacon("103"));

        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        RecyclerView list = downloaded.findViewById(R.id.lstList);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Dil Se Re", ((TextView) list.getChildAt(0).findViewById(R.id.txtVideoTitle)).getText().toString());
        click(list.getChildAt(0).findViewById(R.id.imgThumbVideo));
        waitFor(() -> Shadows.shadowOf(downloaded).peekNextStartedActivity() != null);
        // The tapped row's video travels to the next activity as the serializable "array" extra.
        assertEquals("103", ((VideoModel) Shadows.shadowOf(downloaded).getNextStartedActivity().getSerializableExtra("array")).getId());

        click(list.getChildAt(0).findViewById(R.id.delete_linear));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Deletion finishes asynchronously, so the wait covers both the adapter emptying and the
        // empty-state message appearing.
        waitFor(() -> list.getAdapter().getItemCount() == 0 && downloaded.findViewById(R.id.txtMessageFragmentDownload).isShown());
        // Confirming the dialog removes both the file on disk and the table row.
        assertFalse(file.exists());
        assertTrue(new VideoDatabaseHelper(app).getDownloadedVideos().isEmpty());
        assertEquals("You have not Download any video",
                ((TextView) downloaded.findViewById(R.id.txtMessageFragmentDownload)).getText().toString());
    }

    @Test
    public void downloadsRowsChangeOnlyOnTheMainThread() throws Exception {
        VideoModel video = VideoTest.video(2);
        VideoTest.downloadedFile(video);
        new VideoDatabaseHelper(app).saveDownloadedVideo(video);
        ArrayList<Runnable> background = new ArrayList<>();
        // AsyncTask work is queued in this list instead of running, so the test decides when it
        // runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        RecyclerView list = downloaded.findViewById(R.id.lstList);
        // Running the background work on the test thread leaves the adapter at 0 rows. The row
        // appears only once the main looper runs, so results are posted back to the main thread
        // rather than applied in the background.
        background.forEach(Runnable::run);
        assertEquals(0, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void rewardDialogAtEveryMultipleOfTheIntervalElseTheDownloadGoesAhead() throws Exception {
        // With the counter at 3, the click shows the reward dialog instead of queueing a download.
        Prefs.setValue(PrefKey.page, 1);
        Prefs.setValue(PrefKey.RewardCounter, 3);
        VideoviewActivity activity = VideoTest.open(VideoTest.video(4), VideoTest.videos(3)).get();
        int requests = downloads(activity).getRequestCount();
        click(activity.findViewById(R.id.imgDownloadVideoDetails));
        Dialog reward = ShadowDialog.getLatestDialog();
        assertTrue(reward instanceof RewardDialog);
        assertEquals("Watch a short video and you will get 3 free Video download",
                ((TextView) reward.findViewById(R.id.watchtext)).getText().toString());
        // Watching brings up a LoadingDialog that closes again, and no request is queued.
        click(reward.findViewById(R.id.watchVideo));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(requests, downloads(activity).getRequestCount());

        click(activity.findViewById(R.id.imgDownloadVideoDetails));
        // Cancelling the second reward dialog also queues nothing.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(requests, downloads(activity).getRequestCount());

        // At 4, the click goes straight to a download and advances the counter to 5.
        Prefs.setValue(PrefKey.RewardCounter, 4);
        click(activity.findViewById(R.id.imgDownloadVideoDetails));
        assertEquals(requests + 1, downloads(activity).getRequestCount());
        assertEquals(5, Prefs.getValue(PrefKey.RewardCounter));
        // A second click while the first download is still pending gives a wait toast instead.
        click(activity.findViewById(R.id.imgDownloadVideoDetails));
        assertEquals("Please wait until video download.", ShadowToast.getTextOfLatestToast());

        // without a reward count from the remote config, the dialog comes before each download
        String rewardCount = AppConfig.rewardCount;
        // With an empty count, every click gets the dialog, here even the share action of another
        // video. AppConfig is static and outlives this test, so the old value is restored in
        // finally.
        AppConfig.rewardCount = "";
        try {
            click(VideoTest.open(VideoTest.video(5), VideoTest.videos(3)).get().findViewById(R.id.imgShareAction));
            assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        } finally {
            AppConfig.rewardCount = rewardCount;
        }
    }

    @Test
    public void fileAlreadyThereSaysAlreadyDownloadedAndMissingFilesAreNotListed() throws Exception {
        VideoModel video = VideoTest.video(5);
        // With the file already on disk, the click only shows a toast.
        VideoTest.downloadedFile(video);
        click(VideoTest.open(video, VideoTest.videos(3)).get().findViewById(R.id.imgDownloadVideoDetails));
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

        // Video 6 gets a table row but no file, so the list leaves it out and falls back to the
        // empty message.
        new VideoDatabaseHelper(app).saveDownloadedVideo(VideoTest.video(6));
        DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        waitFor(() -> downloaded.findViewById(R.id.txtMessageFragmentDownload).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) downloaded.findViewById(R.id.lstList)).getAdapter().getItemCount());
    }
}
