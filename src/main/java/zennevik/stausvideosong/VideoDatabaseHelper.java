/*
 * Stores watched and downloaded videos in two SQLite tables of the "videos" database and reads
 * them back as lists for display. Both tables have the same shape, so each save, remove and load
 * method has a twin that differs only in the table name. Saving updates the row for an existing
 * video_id or inserts a new one. Loading returns the newest rows first and, when a non-zero
 * interval is stored in AppPreferences under adsThresholdKey, adds empty VideoModel entries at a
 * fixed spacing. The constructor opens the shared static handle, which runs onCreate or onUpgrade
 * as needed, before any other method uses it.
 */
package zennevik.stausvideosong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class VideoDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The field is static, so only the first instance opens it, and every later instance writes
     * through that same handle, whatever Context it was given.
     */
    private static SQLiteDatabase database;
    private AppPreferences appPreferences;

    public VideoDatabaseHelper(Context context) {
        // At version 3, a new install runs onCreate and an older file runs onUpgrade when the
        // handle is first opened below.
        super(context, "videos", null, 3);
        if (database == null) {
            database = getReadableDatabase();
        }
        appPreferences = new AppPreferences(context);
    }

    public void saveWatchedVideo(VideoModel videoModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", videoModel.getVideoId());
        // video_title holds the image URL, and getWatchedVideos reads it back into imageUrl, so
        // both sides must change together.
        contentValues.put("video_title", videoModel.getImageUrl());
        contentValues.put("video_url", videoModel.getVideoUrl());
        // insert a new row, or update the existing one for this video
        try (Cursor cursor = database.rawQuery("SELECT * FROM watched_video WHERE video_id=?", new String[]{String.valueOf(videoModel.getVideoId())})) {
            // try-with-resources closes the lookup cursor before the update below runs. An updated
            // row keeps its id, so saving a video again does not move it up in getWatchedVideos.
            if (cursor == null || cursor.getCount() <= 0) {
                database.insertWithOnConflict("watched_video", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                return;
            }
        }
        database.updateWithOnConflict("watched_video", contentValues, "video_id = ?", new String[]{videoModel.getVideoId()}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeWatchedVideo(String videoId) {
        // Removes every row with this id and does nothing when none match.
        database.delete("watched_video", "video_id = ?", new String[]{videoId});
    }

    public void saveDownloadedVideo(VideoModel videoModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_id", videoModel.getVideoId());
        // As in saveWatchedVideo, the image URL goes into video_title and comes back as imageUrl.
        contentValues.put("video_title", videoModel.getImageUrl());
        contentValues.put("video_url", videoModel.getVideoUrl());
        // insert a new row, or update the existing one for this video
        try (Cursor cursor = database.rawQuery("SELECT * FROM download_video WHERE video_id=?", new String[]{String.valueOf(videoModel.getVideoId())})) {
            if (cursor == null || cursor.getCount() <= 0) {
                database.insertWithOnConflict("download_video", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                return;
            }
        }
        database.updateWithOnConflict("download_video", contentValues, "video_id = ?", new String[]{videoModel.getVideoId()}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeDownloadedVideo(String videoId) {
        database.delete("download_video", "video_id = ?", new String[]{videoId});
    }

    public ArrayList<VideoModel> getWatchedVideos() {
        ArrayList<VideoModel> arrayList = new ArrayList<>();
        // Ordering by the autoincrement id puts the most recently inserted video first.
        Cursor cursor = database.rawQuery("SELECT  * FROM watched_video ORDER BY id DESC", null);
        if (cursor.moveToFirst()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                String videoTitle = cursor.getString(cursor.getColumnIndex("video_title"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
                // Rows with an empty video_id are skipped and take no slot in the spacing count.
                if (!videoId.equals("")) {
                    VideoModel videoModel = new VideoModel();
                    videoModel.setVideoId(videoId);
                    videoModel.setImageUrl(videoTitle);
                    videoModel.setVideoUrl(videoUrl);
                    arrayList.add(videoModel);
                    // add an empty entry at the interval stored in preferences
                    if (!appPreferences.getString(appPreferences.adsThresholdKey, "").equals("")) {
                        String intervalValue = appPreferences.getString(appPreferences.adsThresholdKey, "");
                        // A stored value that is not a whole number makes parseInt throw
                        // NumberFormatException, which ends the load.
                        int interval = Integer.parseInt(intervalValue);
                        // size is the length the list would have after one more add. With an
                        // interval of 3, the first video gives 2 and nothing is added, and the
                        // second gives 3, so an empty entry follows it; the empty entries land at
                        // indexes 2, 5 and 8. An interval of 1 puts an empty entry after every
                        // video.
                        int size = arrayList.size() + 1;
                        // An interval of 0 turns the spacing off and avoids a division by zero.
                        if (interval != 0 && size % interval == 0) {
                            arrayList.add(new VideoModel());
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<VideoModel> getDownloadedVideos() {
        ArrayList<VideoModel> arrayList = new ArrayList<>();
        // Uses the same newest-first ordering as getWatchedVideos.
        Cursor cursor = database.rawQuery("SELECT  * FROM download_video ORDER BY id DESC", null);
        if (cursor.moveToFirst()) {
            do {
                String videoId = cursor.getString(cursor.getColumnIndex("video_id"));
                String videoTitle = cursor.getString(cursor.getColumnIndex("video_title"));
                String videoUrl = cursor.getString(cursor.getColumnIndex("video_url"));
                if (!videoId.equals("")) {
                    VideoModel videoModel = new VideoModel();
                    videoModel.setVideoId(videoId);
                    videoModel.setImageUrl(videoTitle);
                    videoModel.setVideoUrl(videoUrl);
                    arrayList.add(videoModel);
                    // add an empty entry at the interval stored in preferences
                    if (!appPreferences.getString(appPreferences.adsThresholdKey, "").equals("")) {
                        String intervalValue = appPreferences.getString(appPreferences.adsThresholdKey, "");
                        // Uses the same spacing rule as getWatchedVideos, so both lists place
                        // their empty entries at the same indexes.
                        int interval = Integer.parseInt(intervalValue);
                        int size = arrayList.size() + 1;
                        if (interval != 0 && size % interval == 0) {
                            arrayList.add(new VideoModel());
                        }
                    }
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets each statement run over a table that already exists without failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT, video_url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS  fav_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , thumb_image TEXT , video_path TEXT , video_duration TEXT ,video_view TEXT ,video_cat_name TEXT ,video_likes TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS  watched_video (id INTEGER PRIMARY KEY AUTOINCREMENT , video_id INTEGER , video_title TEXT , video_url TEXT)");
    }

    /**
     * A version 2 database reaches version 3 with no change here, because only an oldVersion below
     * 2 runs anything.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The columns came with version 2, so only a version 1 database gets them; each ALTER
        // would fail on a column that already exists.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE download_video ADD COLUMN video_cat_name TEXT");
            db.execSQL("ALTER TABLE download_video ADD COLUMN video_likes TEXT");
            db.execSQL("ALTER TABLE fav_video ADD COLUMN video_cat_name TEXT");
            db.execSQL("ALTER TABLE fav_video ADD COLUMN video_likes TEXT");
            db.execSQL("ALTER TABLE watched_video ADD COLUMN video_cat_name TEXT");
            db.execSQL("ALTER TABLE watched_video ADD COLUMN video_likes TEXT");
        }
    }
}
