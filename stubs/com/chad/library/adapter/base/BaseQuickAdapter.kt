// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter (com.github.CymChad), which no
// registry here serves.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * A RecyclerView adapter that inflates one item layout per data item and binds it in [convert].
 * The data list is the caller's list: [setList] and [addData] change it in place. It can show an
 * empty view ([setEmptyView]) and, for adapters implementing [LoadMoreModule], a load-more footer
 * ([loadMoreModule]).
 */
abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    /** The items shown, the same list object the caller passed in. */
    var data: MutableList<T> = data ?: ArrayList()
        private set

    private var recyclerView: RecyclerView? = null
    private var emptyLayout: FrameLayout? = null
    private var itemClickListener: OnItemClickListener? = null
    private val mLoadMoreModule: BaseLoadMoreModule? =
        if (this is LoadMoreModule) BaseLoadMoreModule(this) else null

    /** Binds [item] to the views of [holder]. */
    protected abstract fun convert(holder: VH, item: T)

    /** The context of the RecyclerView this adapter is attached to. */
    val context: Context
        get() = recyclerView?.context
            ?: throw IllegalStateException("${javaClass.simpleName} is not attached to a RecyclerView")

    /** Replaces the items with [list] (in place) and resets load-more to its idle state. */
    fun setList(list: Collection<T>?) {
        if (list !== data) {
            val items = list?.toList() ?: emptyList()
            data.clear()
            data.addAll(items)
        }
        mLoadMoreModule?.reset()
        notifyDataSetChanged()
    }

    /** Appends [list] to the items. */
    fun addData(list: Collection<T>) {
        if (list.isEmpty()) return
        val wasEmpty = data.isEmpty()
        data.addAll(list)
        if (wasEmpty) notifyDataSetChanged() else notifyItemRangeInserted(data.size - list.size, list.size)
    }

    /** The load-more module; only adapters implementing the [LoadMoreModule] marker have one. */
    val loadMoreModule: BaseLoadMoreModule
        get() = mLoadMoreModule
            ?: throw IllegalStateException("${javaClass.simpleName} does not implement LoadMoreModule (load more)")

    /** Sets the view shown as the only item while there are no items. */
    fun setEmptyView(emptyView: View) {
        val layout = emptyLayout ?: FrameLayout(emptyView.context).also { emptyLayout = it }
        val height = emptyView.layoutParams?.height ?: ViewGroup.LayoutParams.MATCH_PARENT
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        layout.removeAllViews()
        (emptyView.parent as? ViewGroup)?.removeView(emptyView)
        layout.addView(emptyView)
        notifyDataSetChanged()
    }

    /** Sets the listener told when an item is clicked. */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    private fun showsEmptyView() = emptyLayout != null && data.isEmpty()

    /**
     * Only the empty view and the load-more footer add rows here; header and footer views, which
     * the library's adapter also counts, are not supported by this stub.
     */
    override fun getItemCount(): Int {
        if (showsEmptyView()) return 1
        return data.size + if (mLoadMoreModule?.hasFooter() == true) 1 else 0
    }

    override fun getItemViewType(position: Int): Int = when {
        showsEmptyView() -> EMPTY_VIEW
        position < data.size -> 0
        else -> LOAD_MORE_VIEW
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = when (viewType) {
            EMPTY_VIEW -> emptyLayout!!.also { (it.parent as? ViewGroup)?.removeView(it) }
            LOAD_MORE_VIEW -> BaseLoadMoreModule.createFooter(parent)
            else -> LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        }
        @Suppress("UNCHECKED_CAST")
        val holder = BaseViewHolder(view) as VH
        // Only plain item clicks are wired, and only on item rows; the library's long-click and
        // child-view click listeners have no counterpart in this stub.
        if (viewType == 0) {
            view.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) itemClickListener?.onItemClick(this, v, position)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        mLoadMoreModule?.autoLoadMore(position)
        when (holder.itemViewType) {
            EMPTY_VIEW -> Unit
            LOAD_MORE_VIEW -> mLoadMoreModule?.bindFooter(holder.itemView)
            else -> convert(holder, data[position])
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    private companion object {
        const val EMPTY_VIEW = 0x10000555
        const val LOAD_MORE_VIEW = 0x10000333
    }
}
