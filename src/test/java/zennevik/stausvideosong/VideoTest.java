/*
 * Opens VideoviewActivity with an intent carrying the chosen VideoModel as "array" and the
 * surrounding list as "modelarray". It checks the title, thumbnail, related rows and promoted app,
 * the watch and download records in VideoDatabaseHelper, streaming against playing a downloaded
 * file, player errors, related opens that take the ad path every third time, the full-screen
 * orientation, and sharing. video and videos build models from the shared catalogue with the paths
 * the list pages give, open returns the set-up controller, downloadedFile writes a file where a
 * finished download would sit, and play taps the play icon and waits for an outcome.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import zennevik.stausvideosong.Activity.VideoviewActivity;
import zennevik.stausvideosong.utils.AppConfig;

/** The video screen: its player, related videos, sharing, and the watch history it records. */
public class VideoTest extends AppHarness {

    /** The i-th video of the catalogue, as the lists read it. */
    static VideoModel video(int i) throws Exception {
        // The id and title come straight from the catalogue entry; the name and image follow the
        // videos/<title>.mp4 and thumbs/<title>.png forms of the server's list pages.
        JSONObject entry = catalog.getJSONArray("videos").getJSONObject(i);
        VideoModel video = new VideoModel();
        video.setId(entry.getString("id"));
        video.setName("videos/" + entry.getString("title") + ".mp4");
        video.setImageUrl("thumbs/" + entry.getString("title") + ".png");
        return video;
    }

    static ArrayList<VideoModel> videos(int count) throws Exception {
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            videos.add(video(i));
        }
        return videos;
    }

    /**
     * Returning the controller rather than the activity lets a test drive configuration changes
     * later.
     */
    static ActivityController<VideoviewActivity> open(VideoModel video, ArrayList<VideoModel> list) {
        return Robolectric.buildActivity(VideoviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoviewActivity.class)
                .putExtra("array", video).putExtra("modelarray", list)).setup();
    }

    /** The file a finished download of this video leaves. */
    static File downloadedFile(VideoModel video) throws Exception {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Tamil Video Status");
        folder.mkdirs();
        // The name is the thumbnail's file name without ".png", a dash, the id and ".mp4"; for
        // entry 0, "Kadhal Rojave" with id "101", that gives "Kadhal Rojave-101.mp4".
        File file = new File(folder, new File(video.getImageUrl()).getName().replace(".png", "") + "-" + video.getId() + ".mp4");
        // Only the file's existence matters; the three bytes are never played.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private static VideoView play(VideoviewActivity activity) {
        VideoView player = activity.findViewById(R.id.video_view);
        click(activity.findViewById(R.id.imgPlayIco));
        // The wait ends either when playback starts or when the play icon comes back after an
        // error, so play serves both the success tests and the failure test.
        waitFor(() -> player.getVideoUri() != null && (player.isPlaying() || activity.findViewById(R.id.imgPlayIco).getVisibility() == View.VISIBLE));
        return player;
    }

    @Test
    public void videoScreenShowsTitleThumbnailRelatedVideosAndRecordsTheWatch() throws Exception {
        VideoviewActivity activity = open(video(0), videos(12)).get();
        assertEquals("Kadhal Rojave", ((TextView) activity.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        // Opening the screen alone records a watch, and entry 0's id is "101".
        assertEquals("101", new VideoDatabaseHelper(app).getWatchedVideos().get(0).getVideoId());
        // The drawable's class name shows that Picasso has set the thumbnail; the class is matched
        // by its name only.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.imageViewThumbDetails)).getDrawable()
                .getClass().getSimpleName().equals("PicassoDrawable"));
        assertEquals("PicassoDrawable", ((ImageView) activity.findViewById(R.id.imageViewThumbDetails))
                .getDrawable().getClass().getSimpleName());

        RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
        assertEquals(10, related.getAdapter().getItemCount());
        waitFor(() -> related.getChildCount() > 0 && ((TextView) related.getChildAt(0).findViewById(R.id.txtAdTitle)).length() > 0);
        // Row 0 of the related list is the first promoted app; tapping it starts an activity on
        // that app's link from the catalogue.
        assertEquals("Status Maker", ((TextView) related.getChildAt(0).findViewById(R.id.txtAdTitle)).getText().toString());
        click(related.getChildAt(0));
        assertEquals(catalog.getJSONArray("apps").getJSONObject(0).getString("link"),
                Shadows.shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    @Test
    public void playStreamsAVideoNotDownloadedAndPlaysTheFileOfOneThatIs() throws Exception {
        VideoModel downloaded = video(1);
        File file = downloadedFile(downloaded);
        // Recorded as downloaded and with its file present, this video should play from the file.
        new VideoDatabaseHelper(app).saveDownloadedVideo(downloaded);

        VideoView player = play(open(video(0), videos(3)).get());
        // A video with no download is streamed from videoBaseUrl plus its name, with the space in
        // the title encoded as %20.
        assertEquals(AppConfig.videoBaseUrl + "videos/Kadhal%20Rojave.mp4", player.getVideoUri().toString());
        assertTrue(player.isPlaying());

        VideoviewActivity activity = open(downloaded, videos(3)).get();
        player = play(activity);
        assertEquals(file.getAbsolutePath(), player.getVideoUri().toString());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());

        // recorded as downloaded, its file gone
        new VideoDatabaseHelper(app).saveDownloadedVideo(video(2));
        player = play(open(video(2), videos(3)).get());
        // The record alone is not enough: with no file present, the video streams.
        assertEquals(AppConfig.videoBaseUrl + "videos/Dil%20Se%20Re.mp4", player.getVideoUri().toString());
    }

    @Test
    public void playerErrorBringsBackTheThumbnailAndPlayIcon() throws Exception {
        VideoModel missing = video(0);
        // No catalogue entry is titled "missing", so the server answers the stream with a 404 and
        // the player fails.
        missing.setName("videos/missing.mp4");
        VideoviewActivity activity = open(missing, videos(3)).get();
        VideoView player = play(activity);
        assertTrue(!player.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPlayIco).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewThumbDetails).getVisibility());
    }

    @Test
    public void relatedVideoOpensInPlaceEveryThirdThroughTheAdPath() throws Exception {
        AppConfig.adsEnabled = true;
        try {
            for (int i = 0; i < 3; i++) {
                VideoviewActivity activity = open(video(0), videos(5)).get();
                RecyclerView related = activity.findViewById(R.id.recyclerViewRelated);
                waitFor(() -> related.getChildCount() > 1);
                // relatedOpenCount carries over between opens, and the click that makes it a
                // multiple of 3 takes the ad path; three runs cover each remainder once.
                boolean adPath = (AppConfig.relatedOpenCount + 1) % 3 == 0;
                int dialogs = ShadowDialog.getShownDialogs().size();
                // Both paths start a fresh VideoviewActivity and finish this one, so the related
                // video opens in place.
                click(related.getChildAt(1).findViewById(R.id.layoutItemClicked));
                assertEquals(adPath, ShadowDialog.getShownDialogs().size() > dialogs);
                waitFor(activity::isFinishing);
                Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
                assertEquals(VideoviewActivity.class.getName(), intent.getComponent().getClassName());
                assertTrue(activity.isFinishing());
            }
        } finally {
            AppConfig.adsEnabled = false;
        }
    }

    @Test
    public void fullScreenTurnsToLandscapeAndBackReturnsToPortraitThenLeaves() throws Exception {
        ActivityController<VideoviewActivity> controller = open(video(0), videos(3));
        VideoviewActivity activity = controller.get();
        // Tapping the video controls asks for landscape.
        click(((VideoView) activity.findViewById(R.id.video_view)).getVideoControls());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // setQualifiers and configurationChange give the activity the landscape configuration, as
        // a real rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        // Back in landscape returns to portrait without closing the screen; once the rotation to
        // portrait is in, the next back finishes the activity.
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue(!activity.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(activity.getResources().getConfiguration());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSaysInstallFirstForAMissingAppAndScansTheDownloadedFile() throws Exception {
        VideoModel downloaded = video(1);
        File file = downloadedFile(downloaded);
        VideoviewActivity activity = open(downloaded, videos(3)).get();
        // Hike is not installed in the test package manager, so its button only shows a toast.
        click(activity.findViewById(R.id.imgHikeAction));
        assertEquals("Install Hike First", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        Shadows.shadowOf(app.getPackageManager()).installPackage(whatsapp);
        for (int button : new int[]{R.id.imgWhtasappAction, R.id.imgShareAction}) {
            // Resetting the scanner before each button makes each one show on its own that it
            // passed the downloaded file's path to the media scanner.
            ShadowMediaScannerConnection.reset();
            click(activity.findViewById(button));
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        }
    }
}
