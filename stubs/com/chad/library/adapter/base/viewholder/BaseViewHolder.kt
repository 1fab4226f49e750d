// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder.
package com.chad.library.adapter.base.viewholder

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

/** A view holder that finds and caches the views of its item by id; setters chain. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    /** The view with [viewId] in this item; throws if there is none. */
    fun <T : View> getView(@IdRes viewId: Int): T {
        @Suppress("UNCHECKED_CAST")
        val cached = views.get(viewId) as T?
        if (cached != null) return cached
        val found = itemView.findViewById<T>(viewId)
            ?: throw IllegalStateException("No view found with id $viewId")
        views.put(viewId, found)
        return found
    }

    /**
     * Only three setters exist here; the library's holder has more, such as setGone and
     * setImageResource.
     */
    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder = apply {
        getView<TextView>(viewId).text = value
    }

    fun setTextColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder = apply {
        getView<TextView>(viewId).setTextColor(color)
    }

    fun setBackgroundResource(@IdRes viewId: Int, @DrawableRes backgroundRes: Int): BaseViewHolder = apply {
        getView<View>(viewId).setBackgroundResource(backgroundRes)
    }
}
