// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreModule marker.
package com.chad.library.adapter.base.module

/** An adapter implementing this marker gets a load-more module (BaseQuickAdapter.loadMoreModule). */
interface LoadMoreModule
