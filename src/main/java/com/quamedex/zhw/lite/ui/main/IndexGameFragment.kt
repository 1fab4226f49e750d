/*
 * Keeps two lists backed by plain ArrayLists: filters from requestGameFilters and accounts from
 * requestGameAccounts. observeData wires up the views and starts the first loads. Each filter
 * change or refresh reloads page 1, and scrolling to the bottom asks for pageIndex + 1. pageIndex,
 * hasMore and loading decide when another page may load, and the host hears the scroll state and
 * the end of each load through two callbacks.
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.adapter.MainGameAccounFilterAdapter
import com.quamedex.zhw.lite.base.BaseFragment
import com.quamedex.zhw.lite.net.Api
import com.quamedex.zhw.lite.ui.order.AccountDetailDialog
import com.quamedex.zhw.lite.vo.IndexGameFilterVO
import com.quamedex.zhw.lite.vo.RenterDetailVO
import kotlinx.coroutines.launch

/**
 * One game tab of the home: the filter row and the rentable accounts of the game, 10 a page.
 * Tapping an account opens its detail, which leads to the order sheet.
 */
class IndexGameFragment : BaseFragment() {
    companion object {
        /**
         * A page shorter than this marks the end: 10 items leave hasMore true, while 7 set it
         * false.
         */
        const val PAGE_SIZE = 10

        fun newInstance(gameId: Int): IndexGameFragment = IndexGameFragment().apply {
            arguments = Bundle().apply { putInt("gameId", gameId) }
        }
    }

    private val filterList = ArrayList<IndexGameFilterVO>()
    private val filterAdapter = MainGameAccounFilterAdapter(filterList)
    private val accounts = ArrayList<RenterDetailVO>()
    private val accountAdapter = AccountAdapter()
    /**
     * The last page that loaded successfully; a failed load leaves it unchanged, so the next
     * scroll asks for the same next page again.
     */
    private var pageIndex = 1
    private var hasMore = false
    /**
     * Blocks only scroll-triggered loads while one runs; filter taps, reset and refresh start page
     * 1 regardless.
     */
    private var loading = false
    private var onScrollCallback: ((Boolean) -> Unit)? = null
    private var onRefreshFinished: (() -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.fragment_index_game

    /** Called with true while the list is dragged or flung, false once it rests. */
    fun setOnScrollCallback(callback: (Boolean) -> Unit) {
        onScrollCallback = callback
    }

    /** Called once, when the refresh that is running (or the next one) has finished. */
    fun setOnRefreshFinished(callback: () -> Unit) {
        onRefreshFinished = callback
    }

    fun refresh() {
        // Works like a filter change: page 1 with the current selection, replacing the list once
        // the answer arrives.
        loadAccounts(1)
    }

    override fun observeData() {
        val view = requireView()
        view.findViewById<RecyclerView>(R.id.rv_game_filter).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = filterAdapter
        }
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.toggleItem(position, filterList[position].item_select)
            loadAccounts(1)
        }
        view.findViewById<TextView>(R.id.tv_filter_reset).setOnClickListener {
            filterAdapter.clearSelection()
            loadAccounts(1)
        }
        view.findViewById<RecyclerView>(R.id.rv_game_accounts).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = accountAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Dragging and settling both report true; only SCROLL_STATE_IDLE reports
                    // false.
                    onScrollCallback?.invoke(newState != RecyclerView.SCROLL_STATE_IDLE)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Loads more only on a downward scroll that has reached the bottom, when the
                    // last page was full and no load is running.
                    if (dy > 0 && hasMore && !loading && !recyclerView.canScrollVertically(1)) {
                        loadAccounts(pageIndex + 1)
                    }
                }
            })
        }
        loadFilters()
        loadAccounts(1)
    }

    /**
     * Gives 0 without arguments; getInt also returns 0 for a missing key.
     */
    private fun gameId(): Int = arguments?.getInt("gameId") ?: 0

    private fun loadFilters() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Any exception turns into null, and the current filters then stay as they are.
            val result = try {
                Api.service.requestGameFilters(gameId())
            } catch (e: Exception) {
                null
            }
            if (result?.isSuccess() == true) {
                filterList.clear()
                result.data?.let { filterList.addAll(it) }
                filterAdapter.notifyDataSetChanged()
            }
        }
    }

    /** Loads a page with the chosen filters; page 1 replaces the list. */
    private fun loadAccounts(page: Int) {
        loading = true
        // For example, page 2 of game 7 with a selected filter whose item_code is rank and
        // item_value is gold sends gameId=7, pageIndex=2 and rank=gold.
        val params = hashMapOf("gameId" to gameId().toString(), "pageIndex" to page.toString())
        // A null item_code or item_value becomes an empty string.
        filterList.filter { it.item_select }.forEach { params[it.item_code.orEmpty()] = it.item_value.orEmpty() }
        viewLifecycleOwner.lifecycleScope.launch {
            val result = try {
                Api.service.requestGameAccounts(params)
            } catch (e: Exception) {
                null
            }
            // Cleared before the result is checked, so a failure also unblocks the next scroll
            // load.
            loading = false
            if (result?.isSuccess() == true) {
                val list = result.data.orEmpty()
                // Page 1 replaces the list only when its answer is in, so the old accounts stay
                // visible while it loads.
                if (page == 1) accounts.clear()
                accounts.addAll(list)
                pageIndex = page
                hasMore = list.size >= PAGE_SIZE
                accountAdapter.notifyDataSetChanged()
            } else if (result != null) {
                showMessage(result.message)
            }
            // Runs after success and failure alike, and after a scroll page load as well as after
            // a refresh.
            onRefreshFinished?.invoke()
            onRefreshFinished = null
        }
    }

    private fun showMessage(message: String?) {
        if (!message.isNullOrEmpty()) com.quamedex.zhw.lite.util.CommonUtils.showToast(message)
    }

    private inner class AccountAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val item = LayoutInflater.from(parent.context).inflate(R.layout.item_index_game_account, parent, false)
            // Views are looked up again on each bind, so the holder keeps no fields.
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun getItemCount(): Int = accounts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val vo = accounts[position]
            val item = holder.itemView
            item.findViewById<TextView>(R.id.tv_account_title).text = vo.pn
            item.findViewById<TextView>(R.id.tv_account_server).text = vo.gameServerName
            item.findViewById<TextView>(R.id.tv_account_price).text =
                getString(R.string.index_account_price, vo.pmoney, vo.szq)
            // Replaced on every bind, so a recycled row opens the account it now shows.
            item.setOnClickListener { openDetail(vo) }
        }
    }

    private fun openDetail(vo: RenterDetailVO) {
        // An account without an id opens nothing.
        val id = vo.id ?: return
        // "MainActivity" is the same page name that PageTracker treats as home.
        AccountDetailDialog.newInstance(id = id, pageSource = "MainActivity", isSkipDetail = false)
            .showDialog(parentFragmentManager)
    }
}
