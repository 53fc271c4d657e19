/*
 * Watches a RecyclerView driven by a LinearLayoutManager and calls the subclass's onLoadMore when
 * the last item comes into view. Each scroll event refreshes the visible, total and first-visible
 * counts. The loading flag then blocks further calls until the adapter reports more items than the
 * last recorded total.
 */
package com.SolviRel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener(private val mLinearLayoutManager: LinearLayoutManager) :
    RecyclerView.OnScrollListener() {

    internal var firstVisibleItem: Int = 0
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0

    private var previousTotal = 0
    private var loading = true
    private val visibleThreshold = 5
    private var current_page = 1

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        visibleItemCount = recyclerView.childCount
        totalItemCount = mLinearLayoutManager.itemCount
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition()


        // loading starts true with previousTotal 0, so the first scroll that sees any items clears
        // it. After onLoadMore it stays set until itemCount grows, for example from 20 to 40.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false
                previousTotal = totalItemCount
            }
        }

        // Example: first visible 15, 5 children, 20 items gives 15 + 5 >= 20, so the end is
        // reached.
        if (!loading && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // End has been reached
            loading = true
            onLoadMore()
        }
    }

    abstract fun onLoadMore()

    companion object {

        var TAG = EndlessRecyclerOnScrollListener::class.java.simpleName
    }
}
