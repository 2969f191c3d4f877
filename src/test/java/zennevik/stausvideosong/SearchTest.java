/*
 * Drives SearchActivity against the test server's search endpoint: the first list from a stored
 * keyword, typed terms that start a search behind a progress bar, a tapped row opening
 * VideoviewActivity, encoding of the term, dropping a reply to an earlier search, paging up to the
 * total record count, and the no-result view. The type helper sets the text and waits first for
 * the loader to show, then for it to hide with the expected row count.
 */
package zennevik.stausvideosong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import zennevik.stausvideosong.Activity.SearchActivity;
import zennevik.stausvideosong.Activity.VideoviewActivity;

/** Search. */
public class SearchTest extends AppHarness {

    private static void type(SearchActivity search, RecyclerView list, String term, int expected) {
        ((EditText) search.findViewById(R.id.edittext)).setText(term);
        View loader = search.findViewById(R.id.progressBar);
        // Waiting for the loader to appear first keeps the next wait from passing at once on the
        // previous term's rows when the two counts agree.
        waitFor(() -> loader.getVisibility() == View.VISIBLE);
        waitFor(() -> loader.getVisibility() != View.VISIBLE && list.getAdapter().getItemCount() == expected);
    }

    @Test
    public void keywordFillsTheListTypingSearchesAndATapOpensTheVideo() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The stored keyword, key "a" in "MyPref", serves only as the next assertion's message, so
        // a failure names the keyword that filled the list.
        String keyword = search.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("a", "");
        assertTrue(keyword, list.getAdapter().getItemCount() > 0);

        // The server matches the term case-insensitively within titles, and "love" is in one.
        type(search, list, "love", 1);
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> list.getChildCount() == 1);
        click(list.getChildAt(0).findViewById(R.id.layoutItemClicked));
        Intent intent = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(VideoviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("thumbs/Tamil Love Song.png", ((VideoModel) intent.getSerializableExtra("array")).getImageUrl());
    }

    @Test
    public void termIsSentAsTypedAndAReplyToAnEarlierSearchIsDropped() throws Exception {
        JSONArray videos = catalog.getJSONArray("videos");
        // The server decodes the query with URLDecoder, which reads a bare "+" as a space, so one
        // match for "Love + Peace" holds only if the app encodes the plus. The empty "lists" keeps
        // this entry out of every tab.
        videos.put(new JSONObject().put("id", "199").put("title", "Love + Peace").put("image", "red.png").put("lists", new JSONArray()));
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
            RecyclerView list = search.findViewById(R.id.search_recycler_view);
            type(search, list, "Love + Peace", 1);
            assertEquals(1, list.getAdapter().getItemCount());

            type(search, list, "a", 5);
            // a slow server: it answers nobody while another client's request is half sent
            try (Socket slow = new Socket("127.0.0.1", URI.create(server.address()).getPort())) {
                slow.getOutputStream().write("GET /config HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
                // Row 4 ends the 5-row first page of "a", so this asks for page 2, whose reply
                // waits behind the half-sent request.
                list.scrollToPosition(4);
                // With a condition that never holds, this timed wait is a 300 ms pause that gives
                // the page-2 request time to go out.
                waitFor(() -> false, 300);
                ((EditText) search.findViewById(R.id.edittext)).setText("nights");
                View loader = search.findViewById(R.id.progressBar);
                waitFor(() -> loader.getVisibility() == View.VISIBLE);
                waitFor(() -> loader.getVisibility() != View.VISIBLE);
            }
            // Closing the socket frees the server, and this pause lets the late page-2 reply
            // arrive. A list still holding only the one "nights" row shows that reply was dropped.
            waitFor(() -> false, 1000);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // The added entry was put last, so removing the last element restores the shared
            // catalogue.
            videos.remove(videos.length() - 1);
        }
    }

    @Test
    public void scrollingPagesUntilTotalRecordsAndNoMatchShowsNoResult() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = search.findViewById(R.id.search_recycler_view);
        // "a" is in 22 titles, 5 a page
        type(search, list, "a", 5);
        // count runs 10, 15, 20, then Math.min(25, 22) = 22, where the break ends the loop; each
        // step scrolls to the last row to load one more page.
        for (int count = 10; count <= 22; count = Math.min(count + 5, 22)) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            int expected = count;
            waitFor(() -> list.getAdapter().getItemCount() == expected);
            assertEquals(count, list.getAdapter().getItemCount());
            if (count == 22) {
                break;
            }
        }
        // All 22 records are loaded, so scrolling to the last row must fetch nothing more; the
        // timed wait gives it a second to do so.
        list.scrollToPosition(21);
        waitFor(() -> list.getAdapter().getItemCount() > 22, 1000);
        assertEquals(22, list.getAdapter().getItemCount());

        // No title holds "zzz", so the search returns no rows and noresult shows.
        type(search, list, "zzz", 0);
        waitFor(() -> search.findViewById(R.id.noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.noresult).getVisibility());
    }
}
