// Stand-in for BaseRecyclerViewAdapterHelper's LoadMoreModule marker (obfuscated as g.d_2).
package com.chad.library.adapter.base.g

/** An adapter implementing this marker gets a load-more module (BaseQuickAdapter.y()). */
interface d_2
