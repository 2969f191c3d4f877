/*
 * Keeps a list of favourite videos as a single JSON string under "Product_Favorite" in the
 * "PRODUCT_APP" preferences, using Gson to convert it in both directions.
 */
package zennevik.stausvideosong;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class FavoritesStore {
    /**
     * Replaces the whole stored list. apply writes to disk asynchronously, but later reads in this
     * process see the new value at once.
     */
    public void saveFavorites(Context context, ArrayList<VideoModel> modelVideo) {
        final SharedPreferences.Editor editor = context.getSharedPreferences("PRODUCT_APP", Context.MODE_PRIVATE).edit();

        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(modelVideo);

        editor.putString("Product_Favorite", jsonFavorites);

        editor.apply();
    }

    /**
     * Reads the list, changes it and writes it back. A null read means nothing has been stored
     * yet, so a new list is started. No duplicate check is made, so adding the same video twice
     * stores it twice.
     */
    public void addFavorite(Context context, VideoModel modelVideo) {
        ArrayList<VideoModel> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<VideoModel>();
        favorites.add(modelVideo);
        saveFavorites(context, favorites);
    }

    /**
     * Returns null, not an empty list, when the key has never been written. Otherwise it returns a
     * new, modifiable ArrayList parsed from the stored JSON array.
     */
    public ArrayList<VideoModel> getFavorites(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRODUCT_APP", Context.MODE_PRIVATE);

        ArrayList<VideoModel> favorites;

        if (sharedPreferences.contains("Product_Favorite")) {
            String jsonFavorites = sharedPreferences.getString("Product_Favorite", null);
            Gson gson = new Gson();
            VideoModel[] favoriteItems = gson.fromJson(jsonFavorites, VideoModel[].class);

            favorites = new ArrayList<VideoModel>(Arrays.asList(favoriteItems));
        } else
            return null;

        return favorites;
    }

}
