// Stand-in for BaseRecyclerViewAdapterHelper's OnLoadMoreListener.
package com.chad.library.adapter.base.listener

/** Told when the list has been scrolled to its load-more footer and the next page is wanted. */
fun interface OnLoadMoreListener {
    fun onLoadMore()
}
