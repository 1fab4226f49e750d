/*
 * Shows a horizontal category filter above a paged list of information items, both fed by DfhyVM
 * LiveData. On start, loadMergeData fills the filter and the first category's list in one step.
 * After that, tapping a category starts the pull-refresh layout, whose listener reloads page 1,
 * and reaching the list's end asks for the next page. The isRefresh flag is set by whichever path
 * made the request and tells the shared informationData observer whether to replace the list or
 * append to it. Pages are treated as 10 items, which sets both the page index and the end-of-list
 * check.
 */
package com.quamedex.zhw.lite.ui.dfhy

import android.os.Process
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.adapter.DfhyInformationAdapter
import com.quamedex.zhw.lite.adapter.DfhyInformationFilterAdapter
import com.quamedex.zhw.lite.util.Analytics
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.ui.web.WebActivity
import com.quamedex.zhw.lite.util.AppManager
import com.quamedex.zhw.lite.util.DisplayUtil
import com.quamedex.zhw.lite.vo.InfoCategoryVO
import com.quamedex.zhw.lite.vo.InformationDataVO
import com.quamedex.zhw.lite.widget.EmptyWidget
import com.quamedex.zhw.lite.widget.qmuirefresh.QMUIPullRefreshLayout
import com.quamedex.zhw.lite.widget.statusbar.StatusBarHelper

class DfhyInformationActivity : BaseAppCompatActivity() {
    /**
     * Starting at 0 makes the first back press always count as more than 2000 ms after the last
     * one, so it only shows the toast.
     */
    private var lastBackPressTime = 0L
    val vm by lazy { ViewModelProvider(this).get(DfhyVM::class.java) }
    private val categoryList = arrayListOf<InfoCategoryVO>()
    private val filterAdapter = DfhyInformationFilterAdapter(categoryList)
    private val informationList = arrayListOf<InformationDataVO>()
    private val informationAdapter = DfhyInformationAdapter(informationList)
    private var isRefresh = false
    /**
     * Assigned in initView, and read by the informationData and loginExpired observers, so it has
     * to be inflated before either delivers a value.
     */
    lateinit var emptyWidget: EmptyWidget

    override fun getContentViewId(): Int = R.layout.activity_dfhy_information

    override fun initStatusBar(type: Int) {
        StatusBarHelper.setLightMode(this, true)
        StatusBarHelper.translucent(this)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    override fun initEvent() {
        vm.loading.observe(this) {
            loadingEvent.value = it
        }
        // The merged payload carries the list for the first category only, so index 0 is selected
        // to keep the filter and the list in step. A first page under 10 items ends paging, as below.
        vm.mergeData.observe(this) {
            filterAdapter.setList(it.categoryList)
            filterAdapter.selectItem(0)
            informationAdapter.setList(it.informationList)
            if (it.informationList.size < 10) informationAdapter.loadMoreModule.loadMoreEnd()
        }
        vm.loadMergeData()

        vm.informationData.observe(this) {
            // True only when the pull-refresh listener started the request, so a page-1 result
            // replaces the current items while a load-more result is appended.
            if (isRefresh) {
                informationAdapter.setList(it)
            } else {
                informationAdapter.addData(it)
            }
            // A full page of 10 means more may follow, so load-more stays enabled. A shorter page,
            // for example 7 items, marks the end and stops further load-more calls.
            if (it.size >= 10) {
                informationAdapter.loadMoreModule.loadMoreComplete()
            } else {
                informationAdapter.loadMoreModule.loadMoreEnd()
            }
            // Checked after the update, so the empty widget appears only when the whole list is
            // empty, for example when a refresh returns no items.
            if (informationList.size == 0) informationAdapter.setEmptyView(emptyWidget)
            findViewById<QMUIPullRefreshLayout>(R.id.pull_refresh_layout).finishRefresh()
        }
        vm.loginExpired.observe(this) {
            // Replaces the empty message with the network error image and text, so any later empty
            // state shows the error unless it is reset.
            emptyWidget.setErrorData(R.drawable.img_no_network, DisplayUtil.getString(R.string.error_network))
            informationAdapter.setEmptyView(emptyWidget)
        }
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            filterAdapter.selectItem(position)
            findViewById<QMUIPullRefreshLayout>(R.id.pull_refresh_layout).post {
                findViewById<QMUIPullRefreshLayout>(R.id.pull_refresh_layout).startRefresh()
            }

        }
        informationAdapter.loadMoreModule.setOnLoadMoreListener {
            isRefresh = false
            // The next page is derived from the items already loaded. For example, 20 items gives
            // 20 / 10 + 1 = 3.
            vm.loadInformationList(filterAdapter.getSelectedId(), informationList.size / 10 + 1)
        }
        findViewById<QMUIPullRefreshLayout>(R.id.pull_refresh_layout).setRefreshListener(object : QMUIPullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                isRefresh = true
                vm.loadInformationList(filterAdapter.getSelectedId(), 1)
            }
        })
        informationAdapter.setOnItemClickListener { adapter, view, position ->
            val data = informationList[position]
            WebActivity.start(this, data.information_link, data.information_title)
        }
    }

    override fun initView() {
        Analytics.trackEvent("极速版_刀锋互娱主页")
        val inflater = LayoutInflater.from(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        emptyWidget = inflater.inflate(R.layout.layout_data_null, recyclerView.parent as ViewGroup, false) as EmptyWidget
        emptyWidget.setEmptyData(DisplayUtil.getString(R.string.information_data_null))

        findViewById<RecyclerView>(R.id.recyclerView_filter).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView_filter).adapter = filterAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = informationAdapter
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms, for example at t and at t + 1500, close every activity
        // tracked by AppManager and then kill the process.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            showToast("再按一次退出应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            AppManager.getInstance().finishAllActivity()
            Process.killProcess(Process.myPid())
        }
    }
}
