/*
 * Scroll listener for a vertical list that asks for the next page once the user scrolls close to
 * the end, then reports the first visible position on every scroll. It keeps the page counter, a
 * loading flag and the item count at the last completed load, and it resets all three when the
 * list shows no children.
 */
package zennevik.stausvideosong.support;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The caller is assumed to have loaded page 1 itself, so the first onLoadMore call receives 2.
     */
    private int currentPage = 1;
    /**
     * Starts true so that no request fires before the first batch of items has arrived.
     */
    private boolean loading = true;
    /**
     * The item count recorded when the most recent load was seen to finish.
     */
    private int previousTotal = 0;
    private LinearLayoutManager layoutManager;

    protected LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // With no child views, such as after the adapter is cleared, the state restarts, so the
        // next data set again leads to a request for page 2.
        if(visibleItemCount == 0){
            currentPage = 1;
            previousTotal = 0;
            loading = true;
        }

        if (loading) {
            // A load only counts as done once the count grows by at least two past previousTotal.
            // With previousTotal 20, a count of 21 keeps waiting and 22 clears loading. From a
            // fresh state, at least 2 items are needed.
            if (totalItemCount > previousTotal + 1) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Fires when the items past the visible ones are no more than the first visible position
        // plus one. With total 20, 5 visible and the first at 14, 15 <= 15 calls onLoadMore(2).
        // Setting loading afterwards blocks repeat calls until the count grows.
        if (!loading && ( totalItemCount - visibleItemCount ) <= ( firstVisibleItem + 1 )) {
            currentPage += 1;
            onLoadMore(currentPage);
            loading = true;
        }

        // Runs on every scroll event, whether or not a page was requested.
        onScrollPosition(firstVisibleItem);
    }

    public abstract void onLoadMore(int page);

    public abstract void onScrollPosition(int position);
}
