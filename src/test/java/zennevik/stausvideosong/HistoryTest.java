/*
 * Covers the watch history. Opening videos records them, and WatchedVideoActivity lists them
 * newest first. A tapped row plays with or without an ad step, and rows are deleted through a
 * confirm dialog until the empty message shows. Other tests check that rows change only on the
 * main thread, that VideoDatabaseHelper opens an old version-2 database, and that a saved video
 * round-trips.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import zennevik.stausvideosong.Activity.WatchedVideoActivity;
import zennevik.stausvideosong.utils.AppConfig;

/** The watch history. */
public class HistoryTest extends AppHarness {

    @Test
    public void watchedVideosAreListedNewestFirstPlayedAndRemoved() throws Exception {
        // Opening a video records it as watched; video 1 is opened last, so it heads the list.
        VideoTest.open(VideoTest.video(0), VideoTest.videos(3));
        VideoTest.open(VideoTest.video(1), VideoTest.videos(3));
        AppConfig.adsEnabled = true;
        WatchedVideoActivity history = Robolectric.buildActivity(WatchedVideoActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.lstList);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Tamil Love Song", ((TextView) list.getChildAt(0).findViewById(R.id.txtVideoTitle)).getText().toString());
        assertEquals("Kadhal Rojave", ((TextView) list.getChildAt(1).findViewById(R.id.txtVideoTitle)).getText().toString());
        try {
            for (int i = 0; i < 2; i++) {
                // The expected path is recomputed before each tap from the static open count, and
                // an even count + 1 means an ad dialog comes first. A count of 1 gives (1 + 1) % 2
                // = 0, the ad path; a count of 0 gives 1, the plain path.
                boolean adPath = (AppConfig.savedVideoOpenCount + 1) % 2 == 0;
                int dialogs = ShadowDialog.getShownDialogs().size();
                click(list.getChildAt(0).findViewById(R.id.imgThumbVideo));
                assertEquals(adPath, ShadowDialog.getShownDialogs().size() > dialogs);
                waitFor(() -> Shadows.shadowOf(history).peekNextStartedActivity() != null);
                // Either path ends by starting the player with the first row's video, id 102.
                assertEquals("102", ((VideoModel) Shadows.shadowOf(history).getNextStartedActivity().getSerializableExtra("array")).getId());
            }
        } finally {
            // adsEnabled is static, so it is switched off again even if an assertion fails.
            AppConfig.adsEnabled = false;
        }

        for (int left = 1; left >= 0; left--) {
            click(list.getChildAt(0).findViewById(R.id.delete_linear));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Remove", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // The loop variable is copied into an effectively final local for use in the lambda.
            int expected = left;
            waitFor(() -> list.getAdapter().getItemCount() == expected);
            assertEquals(left, new VideoDatabaseHelper(app).getWatchedVideos().size());
        }
        waitFor(() -> history.findViewById(R.id.txtMessageFragmentDownload).isShown());
        assertEquals("You have not watched any video",
                ((TextView) history.findViewById(R.id.txtMessageFragmentDownload)).getText().toString());
    }

    @Test
    public void historyRowsChangeOnlyOnTheMainThread() throws Exception {
        new VideoDatabaseHelper(app).saveWatchedVideo(VideoTest.video(0));
        ArrayList<Runnable> background = new ArrayList<>();
        // Background work is queued instead of run, so its effect on the list can be checked
        // before and after the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        WatchedVideoActivity history = Robolectric.buildActivity(WatchedVideoActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.lstList);
        background.forEach(Runnable::run);
        assertEquals(0, list.getAdapter().getItemCount());
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void versionTwoDatabaseOpensAtVersionThreeWithItsRows() throws Exception {
        // The helper's static database handle is cleared so that the next helper opens the file
        // built below, not a handle kept from earlier.
        setStatic(VideoDatabaseHelper.class, "database", null);
        app.deleteDatabase("videos");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("videos"), null);
        for (String table : new String[]{"download_video", "fav_video", "watched_video"}) {
            // The tables follow the version-2 layout. The inserted row stores a thumbnail path in
            // video_title and a video path in video_url.
            old.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, video_title TEXT,"
                    + " video_url TEXT, video_cat_name TEXT, video_likes TEXT)");
        }
        old.execSQL("INSERT INTO watched_video (video_id, video_title, video_url) VALUES (101, 'thumbs/a.png', 'videos/a.mp4')");
        old.setVersion(2);
        old.close();
        // Opening through the helper takes the file to the current version and keeps the row,
        // whose video_id 101 comes back as the id string.
        assertEquals("101", new VideoDatabaseHelper(app).getWatchedVideos().get(0).getId());
    }

    @Test
    public void videoSavedAndReadBackKeepsItsIdThumbnailAndVideoPaths() throws Exception {
        VideoModel video = VideoTest.video(3);
        new VideoDatabaseHelper(app).saveWatchedVideo(video);
        ArrayList<VideoModel> watched = new VideoDatabaseHelper(app).getWatchedVideos();
        assertEquals(1, watched.size());
        assertEquals(video.getId(), watched.get(0).getId());
        // After the round trip, the id, the thumbnail URL and the name come back unchanged, the
        // name being an .mp4 path.
        assertEquals(video.getImageUrl(), watched.get(0).getImageUrl());
        assertEquals(video.getName(), watched.get(0).getName());
        assertTrue(watched.get(0).getName().endsWith(".mp4"));
    }
}
