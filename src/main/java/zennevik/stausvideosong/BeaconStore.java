/*
 * Keeps a one-column SQLite table of video ids in the BeaconDatabase file, through an inner open
 * helper that creates the table on first use and drops and recreates it on a version change.
 * Callers must call open before insertBeacon, deleteBeacon or readBeacon, since those use the
 * handle that open sets, and close releases it through the helper.
 */
package zennevik.stausvideosong;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BeaconStore {
    private SQLiteDatabase db;
    private final Context context;
    private BeaconDbHelper helper;

    public BeaconStore(Context context) {
        this.context = context;
    }

    public BeaconStore open() {
        helper = new BeaconDbHelper(this.context);
        db = helper.getWritableDatabase();
        return this;
    }

    public long insertBeacon(String videoId) {
        ContentValues vals = new ContentValues();
        vals.put("_id", videoId);
        // Returns the new row id, or -1 when the insert fails, as SQLiteDatabase.insert does.
        return db.insert("beaconTable", null, vals);
    }

    public void close() {
        helper.close();
    }

    public boolean deleteBeacon(String videoId) {
        // True when at least one row matched, so an id stored twice also gives true and both rows
        // go.
        return db.delete("beaconTable", "_id=?", new String[]{String.valueOf(videoId)}) > 0;
    }

    public String readBeacon(String videoId) {
        String q = "Select * from beaconTable where _id = ?";
        String result = "";
        Cursor c = db.rawQuery(q, new String[]{String.valueOf(videoId)});
        int id = c.getColumnIndex("_id");
        c.moveToFirst();
        // Every matching row is appended, so an id inserted twice comes back doubled, for example
        // "77" as "7777", and no match gives the empty string.
        while (!c.isAfterLast()) {
            result = result + c.getString(id);
            c.moveToNext();
        }
        c.close();
        return result;
    }

    private static class BeaconDbHelper extends SQLiteOpenHelper {
        public BeaconDbHelper(Context context) {
            super(context, "BeaconDatabase", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE beaconTable (_id INTEGER NOT NULL);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change wipes all stored ids, because the table is dropped before
            // onCreate rebuilds it empty.
            db.execSQL("DROP TABLE IF EXISTS beaconTable");
            onCreate(db);
        }
    }
}
