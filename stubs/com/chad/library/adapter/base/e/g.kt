// Stand-in for BaseRecyclerViewAdapterHelper's OnItemClickListener (obfuscated as e.g).
package com.chad.library.adapter.base.e

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Told when the item at [position] of [adapter] is clicked. */
fun interface g {
    fun a(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
}
