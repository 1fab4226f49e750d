// Stand-in for BaseRecyclerViewAdapterHelper's BaseLoadMoreModule.
package com.chad.library.adapter.base.module

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener

/**
 * Load more for one adapter: once a listener is set and the adapter has items, a footer row
 * follows them. Binding that footer while idle asks the listener for the next page once; the
 * caller then answers with [loadMoreComplete] (page loaded, more may follow) or [loadMoreEnd]
 * (no more pages).
 */
class BaseLoadMoreModule(private val adapter: BaseQuickAdapter<*, *>) {
    /**
     * Only three states exist; the library's module also has a fail state set by loadMoreFail,
     * which this stub lacks.
     */
    private enum class Status { COMPLETE, LOADING, END }

    private var status = Status.COMPLETE
    private var listener: OnLoadMoreListener? = null

    /** Sets the listener asked for the next page; this enables the footer. */
    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        val had = hasFooter()
        this.listener = listener
        if (!had && hasFooter()) adapter.notifyItemInserted(adapter.data.size)
        else if (had && !hasFooter()) adapter.notifyItemRemoved(adapter.data.size)
    }

    /** The requested page has loaded and more may follow. */
    fun loadMoreComplete() = setStatus(Status.COMPLETE)

    /** The last page has loaded; the footer says so and asks for nothing more. */
    fun loadMoreEnd() = setStatus(Status.END)

    internal fun reset() {
        status = Status.COMPLETE
    }

    internal fun hasFooter() = listener != null && adapter.data.isNotEmpty()

    /** Called for every bound position; asks for the next page when the footer binds while idle. */
    internal fun autoLoadMore(position: Int) {
        val listener = listener ?: return
        if (status != Status.COMPLETE || !hasFooter() || position < adapter.data.size) return
        status = Status.LOADING
        // Posted so the listener does not change the adapter during a layout pass.
        Handler(Looper.getMainLooper()).post { listener.onLoadMore() }
    }

    internal fun bindFooter(view: View) {
        (view as TextView).text = if (status == Status.END) "没有更多了" else "加载中…"
    }

    private fun setStatus(value: Status) {
        status = value
        if (hasFooter()) adapter.notifyItemChanged(adapter.data.size)
    }

    companion object {
        /**
         * The footer is a bare TextView built in code; the library inflates a load-more layout
         * with a progress bar instead and allows a custom load-more view.
         */
        internal fun createFooter(parent: ViewGroup): View = TextView(parent.context).apply {
            val pad = (12 * resources.displayMetrics.density).toInt()
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            textSize = 13f
            setTextColor(0xFF999999.toInt())
        }
    }
}
