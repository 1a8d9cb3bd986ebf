/*
 * Calls back to load another page once the last visible item is within five of the list's end. A
 * loading flag, the previous item count and a page counter work together: the flag clears when the
 * item count grows, the next scroll near the end fires the callback and sets the flag again, and a
 * shrinking count resets paging.
 */
package com.ralmevia.queen.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerScrollMoreListener extends RecyclerView.OnScrollListener {
    private int currentPage = 0;
    private int previousItemCount = 0;
    /**
     * Starts true, so items must arrive before the first callback can fire.
     */
    private boolean isLoading = true;
    private RecyclerView.LayoutManager layoutManager;
    private LoadMoreCallback callback;

    public RecyclerScrollMoreListener(LinearLayoutManager linearLayoutManager,
        LoadMoreCallback callback) {
        layoutManager = linearLayoutManager;
        this.callback = callback;
    }

    /**
     * Returns the largest entry, e.g. {3, 7, 5} gives 7; an empty array gives 0.
     */
    private int findMaxPosition(int[] positions) {
        int index = 0, maxPosition = 0;
        while (index < positions.length) {
            if (index == 0) {
                maxPosition = positions[index];
            } else {
                if (positions[index] > maxPosition) maxPosition = positions[index];
            }
            index++;
        }
        return maxPosition;
    }

    @Override public void onScrolled(RecyclerView recycler, int dx, int dy) {
        if (callback == null) return;

        int totalItemCount = layoutManager.getItemCount();
        int lastPostion = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            lastPostion = findMaxPosition(((StaggeredGridLayoutManager) layoutManager)
                .findLastVisibleItemPositions(null));
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastPostion = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastPostion = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // The count dropped, e.g. after a refresh: paging restarts from the new count, and an
        // empty list waits for items again.
        if (totalItemCount < previousItemCount) {
            currentPage = 0;
            previousItemCount = totalItemCount;
            if (totalItemCount == 0) {
                isLoading = true;
            }
        }

        // A grown count, e.g. 20 to 40, means the last load finished, so loading may trigger
        // again.
        if (isLoading && totalItemCount > previousItemCount) {
            isLoading = false;
            previousItemCount = totalItemCount;
        }
        if (!isLoading) {
            // With 20 items, last position 15 gives 20, not above 20, so nothing happens; at 16,
            // 21 > 20 fires onLoadMore(1, 20).
            if (lastPostion + 5 > totalItemCount) {
                currentPage++;
                callback.onLoadMore(currentPage, totalItemCount);
                // Blocks repeated callbacks on further scrolls until the item count grows.
                isLoading = true;
            }
        }
    }

    public interface LoadMoreCallback {
        /**
         * page is 1 on the first call and rises by one per call until the count shrinks.
         */
        void onLoadMore(int page, int totalItemCount);
    }
}
