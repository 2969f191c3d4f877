package zennevik.stausvideosong;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Registered by DownloadService: when DownloadManager reports a finished download, the videos that
 * startDownload kept in FavoritesStore are recorded in the downloads table.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any completion broadcast records every stored video; the download id in the intent is
        // not read.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            FavoritesStore favoritesStore = new FavoritesStore();
            ArrayList<VideoModel> videos = favoritesStore.getFavorites(context);
            if (videos != null) {
                VideoDatabaseHelper databaseHelper = new VideoDatabaseHelper(context);
                for (VideoModel video : videos) {
                    databaseHelper.saveDownloadedVideo(video);
                }
                // Emptying the store after recording keeps the next completion from saving the
                // same videos again. A null list leaves the store as it is.
                favoritesStore.saveFavorites(context, new ArrayList<>());
            }
        }
    }
}
