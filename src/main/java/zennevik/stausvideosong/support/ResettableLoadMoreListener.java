/*
 * Scroll listener that asks for the next page once the user scrolls near the end of a vertical
 * list. It keeps a page counter, a loading flag and the item count at the last completed load.
 * When the list shows no children, only the loading state resets and the page counter is kept;
 * reset() also rewinds the page, so the next request after it is for page 1.
 */
package zennevik.stausvideosong.support;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ResettableLoadMoreListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;

    /**
     * A fresh listener's first onLoadMore call receives 2.
     */
    private int currentPage = 1;

    private boolean loading = true;
    private int previousTotal = 0;

    protected ResettableLoadMoreListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // An empty view resets only the load tracking. The page keeps counting up unless reset()
        // is called.
        if(visibleItemCount == 0){
            previousTotal = 0;
            loading = true;
        }

        if (loading) {
            // A load counts as done once the count exceeds previousTotal + 1. With previousTotal
            // 10, a count of 12 clears loading and 11 does not.
            if (totalItemCount > previousTotal + 1) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Triggers when the items past the visible ones are at most the first visible position
        // plus one. With total 30, 6 visible and the first at 23, 24 <= 24 requests the next page.
        if (!loading && ( totalItemCount - visibleItemCount ) <= ( firstVisibleItem + 1 )) {
            currentPage += 1;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    /**
     * Sets the page to 0, so the next onLoadMore call receives 1, unlike a fresh listener, whose
     * first call receives 2.
     */
    public void reset(){
        currentPage = 0;
        previousTotal = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page);
}
