/*
 * Drives HomeActivity under Robolectric against the test server's catalogue and checks the three
 * video tabs: paging to the end, the ad row at every ninth position, the retry views after an
 * empty or malformed reply, opening a video with and without the ad path, titles taken from
 * thumbnail paths, and the move-to-top button. The helpers chain together: tab finds a fragment's
 * root view by tag, list waits until that tab's RecyclerView has bound rows, and scrollToEnd or
 * title then scroll it. Tests that empty or alter the shared catalogue's "videos" array put it
 * back in a finally block, since later tests read the same object.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import zennevik.stausvideosong.Activity.HomeActivity;
import zennevik.stausvideosong.Activity.VideoviewActivity;
import zennevik.stausvideosong.utils.AppConfig;

/** The three video lists, their paging, ad rows, errors, and opening a video. */
public class ListsTest extends AppHarness {

    /**
     * Tags "1" to "3" are the list tabs; a tag with no fragment gives null here and so a
     * NullPointerException.
     */
    private static View tab(HomeActivity home, String tag) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    /**
     * Every tab's list has the same id, so the lookup is scoped to the tab's view; waiting for
     * both adapter items and laid-out children lets callers ask for view holders at once.
     */
    private static RecyclerView list(View tab) {
        RecyclerView list = tab.findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** Scrolls to the end until no more pages come; returns the row count then. */
    private static int scrollToEnd(RecyclerView list) {
        int count;
        do {
            count = list.getAdapter().getItemCount();
            // Scrolling to the last row is what makes the adapter ask for the next page; the timed
            // wait gives that page up to 2 seconds, so each call ends with one full 2-second wait
            // once nothing more comes. On the first tab the count climbs page by page to 28, the
            // next scroll adds nothing, and 28 is returned.
            list.scrollToPosition(count - 1);
            int before = count;
            waitFor(() -> list.getAdapter().getItemCount() > before, 2000);
        } while (list.getAdapter().getItemCount() > count);
        return count;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row is
     * scrolled to and waited for before it is read.
     */
    private static String title(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtVideoTitle)).getText().toString();
    }

    @Test
    public void listsLoadEveryPageWithAnAdRowAtEveryNinthPosition() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With an ad row after each 8 videos, 25 videos get ad rows at positions 8, 17 and 26, and
        // 13 videos get one at 8.
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // 25, 13 and 13 videos in pages of 5, plus an ad row after every 8 videos
        assertEquals(25 + 3, scrollToEnd(list(tab(home, "1"))));
        // ic_newspa shows tag "2", ic_linechart tag "3", and ic_cricket below brings back tag "1"
        // with its rows still loaded.
        navigation.setSelectedItemId(R.id.ic_newspa);
        assertEquals(13 + 1, scrollToEnd(list(tab(home, "2"))));
        navigation.setSelectedItemId(R.id.ic_linechart);
        assertEquals(13 + 1, scrollToEnd(list(tab(home, "3"))));
        navigation.setSelectedItemId(R.id.ic_cricket);
        RecyclerView lyrical = list(tab(home, "1"));
        // Positions 0 to 7 hold the first 8 videos, so position 8 is the first ad row.
        lyrical.scrollToPosition(8);
        waitFor(() -> lyrical.findViewHolderForAdapterPosition(8) != null);
        assertTrue(lyrical.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.ll_ADNOTE).isShown());
    }

    @Test
    public void rowAfterAnAdRowOpensItsVideoEverySecondOneThroughTheAdPath() {
        AppConfig.adsEnabled = true;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = list(tab(home, "1"));
        // Scrolling to the end of the first page loads the second, so position 9 exists: 8 videos,
        // the ad row at 8, then the ninth video.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        list.scrollToPosition(9);
        waitFor(() -> list.findViewHolderForAdapterPosition(9) != null);
        View row = list.findViewHolderForAdapterPosition(9).itemView;
        // listOpenCount carries over from earlier opens, so the test works out which of its two
        // clicks brings the count to an even number, the one expected to take the ad path, and
        // checks them in that order.
        boolean adFirst = (AppConfig.listOpenCount + 1) % 2 == 0;
        for (boolean adPath : new boolean[]{adFirst, !adFirst}) {
            int dialogs = ShadowDialog.getShownDialogs().size();
            click(row);
            assertEquals(adPath, ShadowDialog.getShownDialogs().size() > dialogs && ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            // Both paths end by starting VideoviewActivity. getNextStartedActivity takes the
            // intent off Robolectric's queue, so the second click's wait needs a fresh one.
            waitFor(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
            Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(VideoviewActivity.class.getName(), intent.getComponent().getClassName());
            // position 9 is the 9th video, after the ad row at 8
            assertEquals("109", ((VideoModel) intent.getSerializableExtra("array")).getId());
            assertTrue(((ArrayList<?>) intent.getSerializableExtra("modelarray")).size() >= 10);
            // No dialog is still showing after the start, so the loading dialog is dismissed along
            // the way.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        }
        AppConfig.adsEnabled = false;
    }

    @Test
    public void failedRequestShowsTryAgainWhichLoadsAgain() throws Exception {
        // With "videos" empty the server finds no entry for any list and answers each list request
        // with a 404, so the tab shows tryagain.
        JSONArray videos = catalog.getJSONArray("videos");
        catalog.put("videos", new JSONArray());
        HomeActivity home;
        View lyrical;
        try {
            home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            lyrical = tab(home, "1");
            waitFor(() -> lyrical.findViewById(R.id.tryagain).getVisibility() == View.VISIBLE);
        } finally {
            // The catalogue is restored before the retry is clicked, so the retry gets the real
            // first page.
            catalog.put("videos", videos);
        }
        assertEquals(View.VISIBLE, lyrical.findViewById(R.id.tryagain).getVisibility());
        click(lyrical.findViewById(R.id.tryagain));
        // A page holds 5 videos and the first ad row only follows the eighth, so the retry yields
        // exactly 5 rows.
        assertEquals(5, list(lyrical).getAdapter().getItemCount());
        assertEquals(View.GONE, lyrical.findViewById(R.id.tryagain).getVisibility());
    }

    @Test
    public void tryAgainAfterALaterPageFailedLoadsThatPage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        // Tab i of this array shows fragment tag i + 1, the order the loop relies on.
        int[] tabs = {R.id.ic_cricket, R.id.ic_newspa, R.id.ic_linechart};
        JSONArray videos = catalog.getJSONArray("videos");
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            View tab = tab(home, String.valueOf(i + 1));
            RecyclerView list = list(tab);
            waitFor(() -> list.getAdapter().getItemCount() == 5);
            // The catalogue is emptied only after the first page has arrived, so only the next
            // page request fails.
            catalog.put("videos", new JSONArray());
            try {
                // Row 4 ends the first page; reaching it asks for page 2, which now gets a 404.
                list.scrollToPosition(4);
                waitFor(() -> tab.findViewById(R.id.tryagain).getVisibility() == View.VISIBLE);
            } finally {
                catalog.put("videos", videos);
            }
            click(tab.findViewById(R.id.tryagain));
            waitFor(() -> list.getAdapter().getItemCount() >= 10);
            // Rows 0 and 5 would match if the retry had fetched page 1 again, so differing titles
            // show that page 2 came.
            assertNotEquals(title(list, 0), title(list, 5));
        }
    }

    @Test
    public void entryWithoutKeysShowsServerNotRespondAndTheOthersStay() throws Exception {
        JSONArray videos = catalog.getJSONArray("videos");
        // This entry has an id and a list but no title, so the server puts an empty object for it
        // in the page. Prepending it places it in the first page of the "tamilvideo" list that the
        // first tab reads.
        JSONArray withBadEntry = new JSONArray().put(new JSONObject().put("id", "0").put("lists", new JSONArray().put("tamilvideo")));
        for (int i = 0; i < videos.length(); i++) {
            withBadEntry.put(videos.get(i));
        }
        catalog.put("videos", withBadEntry);
        try {
            View lyrical = tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), "1");
            // That first page has 5 entries, one of them empty, and only the 4 good ones become
            // rows.
            assertEquals(4, list(lyrical).getAdapter().getItemCount());
            assertEquals(View.VISIBLE, lyrical.findViewById(R.id.servernotrespond).getVisibility());
            // the retry lists the pages anew from the first, then on as the list scrolls
            RecyclerView list = list(lyrical);
            scrollToEnd(list);
            // The catalogue goes back to 25 entries only after paging to the end, just before the
            // retry click.
            catalog.put("videos", videos);
            click(lyrical.findViewById(R.id.servernotrespond));
            assertEquals(25 + 3, scrollToEnd(list(lyrical)));
        } finally {
            catalog.put("videos", videos);
        }
    }

    @Test
    public void titleWithoutAnExtensionShowsWhole() {
        // A plain Activity hosts a lone VideoAdapter, so the title is checked with no server
        // involved.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoModel video = new VideoModel();
        // The title comes from the image path: the "thumbs/" folder is dropped and, with no
        // extension to cut, the rest is shown whole.
        video.setImageUrl("thumbs/Kadhal Rojave");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new VideoAdapter(activity, new ArrayList<>(Collections.singletonList(video))));
        activity.setContentView(list);
        assertEquals("Kadhal Rojave", title(list, 0));
    }

    @Test
    public void moveToTopShowsOnceScrolledAndScrollsBack() {
        View trending = tab(Robolectric.buildActivity(HomeActivity.class).setup().get(), "1");
        RecyclerView list = list(trending);
        // homelottie is the move-to-top view; it starts gone while the list is at its top.
        View moveToTop = trending.findViewById(R.id.homelottie);
        assertEquals(View.GONE, moveToTop.getVisibility());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> moveToTop.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, moveToTop.getVisibility());
        click(moveToTop);
        // The click scrolls back to row 0, and reaching the top hides the view again.
        waitFor(() -> ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() == 0);
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, moveToTop.getVisibility());
    }
}
