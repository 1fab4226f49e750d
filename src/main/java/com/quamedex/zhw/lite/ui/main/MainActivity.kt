/*
 * Runs the home screen: a drawer-wrapped page with a pull-to-refresh header, a rotating hot-search
 * text, game tabs shown in a ViewPager, and three floating overlays for the in-progress order
 * countdown, the bottom ad and the timed red packet. initView sets status bar offsets and asks
 * MainVM for data. Once the game list arrives it builds the tabs and then calls requestOrder.
 * initEvent wires the refresh and app-bar listeners and the LiveEventBus channels, most of which
 * open a dialog or show an overlay. The three *Shown flags and their helper fields are shared
 * state: the scroll callback on every tab fragment forwards scroll changes only to helpers whose
 * flag is currently true.
 */
package com.quamedex.zhw.lite.ui.main

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Process
import android.view.Gravity
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.adapter.ViewPager1FragmentAdapter
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.bus.event.OrderFailEvent
import com.quamedex.zhw.lite.bus.event.OrderLimitEvent
import com.quamedex.zhw.lite.databinding.ActivityMainBinding
import com.quamedex.zhw.lite.util.Analytics
import com.quamedex.zhw.lite.listener.LazyClickListener
import com.quamedex.zhw.lite.util.CommonUtils
import com.quamedex.zhw.lite.ext.ViewUtil
import com.quamedex.zhw.lite.manager.LoginDataInitializer
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.ui.order.OrderDetailActivity
import com.quamedex.zhw.lite.ui.order.OrderLimitHintDialog
import com.quamedex.zhw.lite.ui.order.OrderListActivity
import com.quamedex.zhw.lite.ui.order.OrderRefundDialog
import com.quamedex.zhw.lite.ui.personinfo.PersonInfoActivity
import com.quamedex.zhw.lite.ui.personinfo.RealNameVerifyDialog
import com.quamedex.zhw.lite.ui.search.SearchActivity
import com.quamedex.zhw.lite.ui.wallet.MyWalletActivity
import com.quamedex.zhw.lite.ui.wallet.RechargePauseDialog
import com.quamedex.zhw.lite.ui.web.CustomerServiceActivity
import com.quamedex.zhw.lite.util.AppManager
import com.quamedex.zhw.lite.util.StringUtil
import com.quamedex.zhw.lite.util.TimeUtil
import com.quamedex.zhw.lite.util.UrlRouter
import com.quamedex.zhw.lite.vo.AdsDataVO
import com.quamedex.zhw.lite.vo.AntiIndulgeDialogVO
import com.quamedex.zhw.lite.vo.AppGameVO
import com.quamedex.zhw.lite.vo.AppVersionVO
import com.quamedex.zhw.lite.vo.OrderIngVO
import com.quamedex.zhw.lite.vo.RPTimeLimitVO
import com.quamedex.zhw.lite.vo.RedPackageBean
import com.quamedex.zhw.lite.widget.AppBarStateListener
import com.quamedex.zhw.lite.widget.FloatAdHelper
import com.quamedex.zhw.lite.widget.LineIndicator
import com.quamedex.zhw.lite.widget.MainAccountDownTimerView
import com.quamedex.zhw.lite.widget.OrderCountDownHelper
import com.quamedex.zhw.lite.widget.TabTitleView
import com.quamedex.zhw.lite.widget.qmuirefresh.QMUIPullRefreshLayout
import com.quamedex.zhw.lite.widget.dialog.IndexAdDialog
import com.quamedex.zhw.lite.widget.dialog.OrderFailDialog
import com.quamedex.zhw.lite.widget.dialog.RedPackageDialog
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 首页
 */
class MainActivity : BaseAppCompatActivity(), LazyClickListener {

    /**
     * Scoped to this activity by viewModels(). Every LiveData below is observed with this activity
     * as owner, so observers are removed when it is destroyed.
     */
    val vm: MainVM by viewModels()

    /**
     * Holds one IndexGameFragment per game, in list order, so an index here equals a ViewPager
     * position. onRefresh depends on that when it casts the current item. setupGameTabs rebuilds
     * it from scratch.
     */
    val fragmentList = ArrayList<Fragment>()

    /** 订单倒计时浮层是否正在显示 */
    private var orderCountdownShown = false
    /** 底部广告浮层是否正在显示 */
    private var adFloatShown = false
    /** 定时红包浮层是否正在显示 */
    private var timeLimitShown = false
    /** 最近一次收到的待安装 APK 路径 */
    private var pendingApkPath: String? = null

    /**
     * Recreated each time the order overlay is shown. It only receives scroll changes while
     * orderCountdownShown is true.
     */
    private var orderCountdownWidget: OrderCountDownHelper? = null
    /**
     * Replaced by a new helper on every showFloatAd call. It is consulted only while adFloatShown
     * is true.
     */
    private var adFloatWidget: FloatAdHelper? = null
    /**
     * Created after showTimeLimitRp when the red packet event has a positive countdown. It is
     * consulted only while timeLimitShown is true.
     */
    private var timeLimitWidget: FloatAdHelper? = null

    /** 上次按下返回键的时间，用于双击退出判断 */
    private var lastBackPressTime = 0L
    
    /**
     * Binds lazily to the drawerLayout root of the inflated content view, so it must not be read
     * before the layout from getContentViewId has been set.
     */
    private val binding by lazy { ActivityMainBinding.bind(findViewById(R.id.drawerLayout)) }

    override fun getContentViewId(): Int = R.layout.activity_main

    override fun isSwipeBackEnabled(): Boolean {
        return false
    }

    /**
     * Ignores the caller's fullscreen and light-status-bar flags and always passes true for both,
     * keeping only the colour. The title bar gets status bar padding in initView so it is not
     * drawn under the status bar.
     */
    override fun applyStatusBarStyle(isFullScreen: Boolean, isLightStatusBar: Boolean, statusBarColor: Int) {
        super.applyStatusBarStyle(true, true, statusBarColor)
    }
    
    /**
     * Registers UI listeners and event channels. Every LiveEventBus observer is bound to this
     * activity's lifecycle, and most dialog handlers check isFinishing before showing anything.
     */
    override fun initEvent() {

        binding.pullRefreshLayout.setOnPullRefreshListener(object : QMUIPullRefreshLayout.OnPullListener {
            override fun onPull(offset: Int, total: Int, exceedTotal: Int) {
                // Fades the title bar as the pull grows. For example, offset 30 of total 100
                // gives alpha 0.7. The other callbacks and the refresh-finished paths put it back
                // to 1.
                binding.titleBar.alpha = 1 - offset * 1.0f / total
            }

            // Reloads the order overlay first. It then either asks the visible tab to refresh and
            // waits for that tab's callback, or, when no pages exist yet, retries the game list.
            override fun onRefresh() {
                requestOrder()

                // A child count above zero means ViewPager pages have been created. That only
                // happens after setupGameTabs has filled fragmentList, so the index and the cast
                // line up.
                if (binding.viewPager.childCount > 0) {
                    val fragment = fragmentList[binding.viewPager.currentItem] as IndexGameFragment

                    fragment.refresh()
                    // The finish callback is registered again on every refresh. The spinner and
                    // the title alpha are restored only when the fragment reports that it is done.
                    fragment.setOnRefreshFinished {
                        binding.titleBar.alpha = 1F
                        binding.pullRefreshLayout.finishRefresh()
                    }
                } else {
                    // With no tabs there is nothing to wait on. The game list is requested again
                    // after 1000 ms and the spinner is stopped whatever that request returns.
                    binding.pullRefreshLayout.postDelayed({
                        vm.requestGameList()
                        binding.titleBar.alpha = 1F
                        binding.pullRefreshLayout.finishRefresh()
                    }, 1000)
                }
            }

            override fun onPullCanceled() {
                binding.titleBar.alpha = 1F
            }
        })

        // Pull-to-refresh is enabled only when the app bar is fully expanded. In the collapsed and
        // intermediate states it is disabled, so a pull can start a refresh only from the top of
        // the page.
        binding.appBarLayout.addOnOffsetChangedListener(object :
            AppBarStateListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateListener.State) {
                when (state) {
                    AppBarStateListener.State.EXPANDED -> { //展开状态
                        binding.pullRefreshLayout.isEnabled = true
                    }
                    AppBarStateListener.State.COLLAPSED -> { //折叠状态
                        binding.pullRefreshLayout.isEnabled = false
                    }
                    else -> { //中间状态
                        binding.pullRefreshLayout.isEnabled = false
                    }
                }
            }
        })

        // Raw hot-keyword data goes back into the view model, which turns it into the text list
        // observed just below.
        vm.getHotKeywordRequest().getLiveData().observe(this) { data ->
            vm.setHotKeywords(data)
        }

        // Texts are set and looping starts only while the switcher is still empty. Later emissions
        // are ignored, so a refresh never restarts the rotation.
        vm.getHotKeywordTexts().observe(this) { list ->
            if (binding.hotSearchSwitcher.loopTexts.isEmpty()) {
                binding.hotSearchSwitcher.setTexts(list)
                binding.hotSearchSwitcher.startLoop()
            }
        }

        // A false value clears the nickname and avatars and hides the order and red packet
        // containers. A true value reloads them from user prefs.
        LiveEventBus.get("login_state", Boolean::class.java).observe(this) {
            updateUserInfo(it)
        }

        // The payload is ignored. Any order state change simply re-requests the in-progress order.
        LiveEventBus.get("order_state_change", Boolean::class.java).observe(this) {
            requestOrder()
        }

        LiveEventBus.get("order_failed_in_main", OrderFailEvent::class.java).observe(this) {
            if (!isFinishing) {
                val dialog = OrderFailDialog.newInstance(it)
                dialog.showDialog(supportFragmentManager)
            }
        }

        // OrderFailDialog's refund button: refunds that recharge and shows the server's answer.
        LiveEventBus.get("order_refund_in_main", String::class.java).observe(this) {
            // Runs in lifecycleScope, so it is cancelled with the activity. The server's status
            // and message, with a null message turned into an empty string, go to the result
            // dialog only if the activity is not finishing.
            lifecycleScope.launch {
                val res = vm.request { vm.getApi().requestRefund(mapOf("token" to App.instance.userToken, "trade_no" to it)) }
                if (!isFinishing) OrderRefundDialog.newInstance(res.status, res.message.orEmpty()).showDialog(supportFragmentManager)
            }
        }

        LiveEventBus.get("order_recharge_pause_in_main", Boolean::class.java).observe(this) {
            if (!isFinishing) {
                val dialog = RechargePauseDialog()
                dialog.showDialog(supportFragmentManager)
            }
        }

        LiveEventBus.get("order_failed_limit_in_main", OrderLimitEvent::class.java).observe(this) {
            if (!isFinishing) {
                // Passes the event's type and msg straight into the hint dialog.
                val dialog = OrderLimitHintDialog.newInstance(it?.type!!, it.msg!!)
                dialog.showDialog(supportFragmentManager)
            }
        }

        LiveEventBus.get<Any>("red_package_success").observe(this) {
            if (!isFinishing) {
                // Expects the payload to be a list of RedPackageBean, which the dialog receives as
                // is.
                val dialog = RedPackageDialog.newInstance(it as ArrayList<RedPackageBean>)
                dialog.showDialog(supportFragmentManager)
            }
        }

        // Always takes the logged-in path, re-reading nickname and avatar from user prefs.
        LiveEventBus.get("update_main_person_info", Boolean::class.java).observe(this) {
            updateUserInfo(true)
        }

        LiveEventBus.get("index_middle_ad", AdsDataVO::class.java).observe(this) {
            if (!isFinishing) {
                val dialog = IndexAdDialog.newInstance(it)
                dialog.showDialog(supportFragmentManager)
            }
        }

        LiveEventBus.get("index_bottom_float_ad", AdsDataVO::class.java).observe(this) {
            showFloatAd(it)
        }

        // Keeps the last received path in pendingApkPath before handing it to the installer.
        LiveEventBus.get("index_install_apk", String::class.java).observe(this) {
            pendingApkPath = it
            CommonUtils.installApk(this, it)
        }

        LiveEventBus.get("main_real_name", Boolean::class.java).observe(this) {
            if (!isFinishing){
                val dialog = RealNameVerifyDialog.newInstance()
                dialog.showDialog(supportFragmentManager)
            }
        }

        // A first message (isFirstMessage == 1) always shows AntiIndulge1Dialog. Otherwise
        // AntiIndulge2Dialog is skipped when the stored time is positive and falls on today. For
        // example, a value saved this morning suppresses it, while 0 or yesterday's value lets it
        // show.
        LiveEventBus.get("index_inti_indulge", AntiIndulgeDialogVO::class.java).observe(this) {
            if (!isFinishing) {
                if (it?.isFirstMessage == 1) {
                    val dialog = AntiIndulge1Dialog.newInstance(it)
                    dialog.showDialog(supportFragmentManager)
                } else {
                    val old = CommonUtils.appPrefs().get("app_anti_indulge_time", 0L) as Long
                    if (old > 0 && TimeUtil.isSameDay(old, System.currentTimeMillis())) {
                        return@observe
                    }
                    val dialog = AntiIndulge2Dialog.newInstance(it)
                    dialog.showDialog(supportFragmentManager)
                }
            }
        }

        // A positive count_down makes the overlay visible, fills it and attaches a scroll helper.
        // Zero or less hides it and clears the flag, so scroll changes stop reaching the old
        // helper.
        LiveEventBus.get("index_random_rp_float_show", RPTimeLimitVO::class.java).observe(this) {

            if (it.count_down > 0) {

                timeLimitShown = true
                binding.layoutTimeLimitRp.rpContainer.visibility = View.VISIBLE

                showTimeLimitRp(it)

                timeLimitWidget = FloatAdHelper(binding.layoutTimeLimitRp.rpContainer)
            } else {

                timeLimitShown = false
                binding.layoutTimeLimitRp.rpContainer.visibility = View.GONE
            }

        }

    }

    override fun initView() {
        // Records the launch event before any view or data work.
        Analytics.trackEvent("极速版_启动")

        // The title bar is padded by the status bar height plus the dp10 dimension. The refresh
        // layout is pushed down by the status bar plus dp52, so its content begins below the title
        // bar.
        ViewUtil.setStatusBarPadding(binding.titleBar, this, offset = ViewUtil.getDimensionPixelSize(this, R.dimen.dp10))
        ViewUtil.setStatusBarMargin(binding.pullRefreshLayout, this, true, ViewUtil.getDimensionPixelSize(this, R.dimen.dp52))

        // Sets the initial drawer and avatar state from the current login status. Later changes
        // arrive through the login_state event.
        updateUserInfo(isLoggedIn())

        // Fills the amount and starts the countdown. Visibility and timeLimitShown are set only by
        // the index_random_rp_float_show handler.
        vm.getTimeLimitRpData().observe(this, { redPacket ->
            showTimeLimitRp(redPacket)
        })

        vm.requestTimeLimitRp(this)

        // Tabs are built only when the response carries a list. The order request follows, so the
        // order overlay is loaded after the tabs exist.
        vm.requestGameList().observe(this) {
            val list = it.data

            if (list != null) {
                setupGameTabs(list)
                requestOrder()
            }
        }

        observeViewModel()
        vm.loadHomeData()

        vm.showHomeDialogs(this, supportFragmentManager)
        vm.loadConfig()

        // Handles the launch intent. Intents delivered later through onNewIntent go through the
        // same call.
        vm.handleIntent(this, intent)

        LoginDataInitializer.initialize()

        vm.checkPendingTasks()
    }

    /** 从游戏列表数据构建 tab 切换栏和 ViewPager，并设置初始选中的 tab */
    private fun setupGameTabs(list: ArrayList<AppGameVO>) {
        // Clearing first keeps indexes aligned with the new list when the list arrives again.
        fragmentList.clear()
        // Each game id gets its own fragment. Its scroll callback forwards to every overlay helper
        // whose flag is set, so hidden overlays ignore scrolling.
        list.forEach { vo ->
            IndexGameFragment.newInstance(vo.id).let { fragment ->
                fragment.setOnScrollCallback { isScrolling ->
                    if (orderCountdownShown) orderCountdownWidget?.onScrollChanged(isScrolling)
                    if (adFloatShown) adFloatWidget?.onScrollChanged(isScrolling)
                    if (timeLimitShown) timeLimitWidget?.onScrollChanged(isScrolling)
                }
                fragmentList.add(fragment)
            }
        }

        val commonNavigator = CommonNavigator(this)
        commonNavigator.setSkimOver(true)

        commonNavigator.adapter = (object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count always follows fragmentList, which has one entry per game in the
                // list.
                return fragmentList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LineIndicator(context)
                indicator.setLineWidth(ViewUtil.getDimension(context, R.dimen.dp16))
                indicator.setLineHeight(ViewUtil.getDimension(context, R.dimen.dp4))
                indicator.setRoundRadius(ViewUtil.getDimension(context, R.dimen.dp4))
                indicator.setMode(2)
                return indicator
            }

            // Titles come from the same list the fragments were built from, so title index and
            // page index match. A tap selects that page.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = TabTitleView(this@MainActivity)
                simplePagerTitleView.setText(list[index].title)
                simplePagerTitleView.textSize = ViewUtil.scaleTextSize(this@MainActivity, 16f)
                simplePagerTitleView.setTextColor(ViewUtil.getColor(this@MainActivity, R.color.color_df_text))
                simplePagerTitleView.setTypeFace(Typeface.defaultFromStyle(Typeface.BOLD))
                simplePagerTitleView.setOnClickListener { binding.viewPager.currentItem = index }
                return simplePagerTitleView
            }
        })

        binding.magicIndicator.navigator = commonNavigator
        val adapter = ViewPager1FragmentAdapter(supportFragmentManager, fragmentList)
        binding.viewPager.adapter = adapter
        // Keeping as many offscreen pages as there are tabs holds every tab's fragment alive, so
        // switching tabs does not recreate them.
        binding.viewPager.offscreenPageLimit = fragmentList.size
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager)

        // The view model picks the initial tab from the list.
        binding.viewPager.currentItem = vm.getSelectedTabIndex(list)
    }

    /** 显示定时红包浮窗，包含点击弹窗和关闭两个交互 */
    private fun showTimeLimitRp(redPacket: RPTimeLimitVO) {
        binding.layoutTimeLimitRp.tvMoney.text = ViewUtil.formatMoney(redPacket.money, 10)

        // count_down is in seconds, so 90 becomes 90000 ms. Each tick writes the remaining whole
        // seconds back into redPacket (45 at 45500 ms left), so a click on the float passes the
        // dialog the current remaining time, not the original one.
        binding.layoutTimeLimitRp.countDownTimer.start(redPacket.count_down * 1000L,
            onTick = { millisUntilFinished -> redPacket.count_down = (millisUntilFinished / 1000).toInt() },
            onFinish = {
                timeLimitShown = false
                binding.layoutTimeLimitRp.rpContainer.visibility = View.GONE
                if (!App.instance.isShownTimeLimitRP) {
                    vm.getTimeLimitRpDialogData().observe(this, { data ->
                        if (!isFinishing) {
                            val dialog = IndexTimeLimitRPDialog.newInstance(data)
                            dialog.showDialog(supportFragmentManager)
                        }
                    })
                    vm.requestTimeLimitRpDialog()
                }
            })

        // 点击整个浮窗 → 打开定时红包弹窗
        binding.layoutTimeLimitRp.rpContainer.setOnClickListener {
            // Clearing the flag with the hide stops scroll changes from moving the now-invisible
            // overlay. The close button below does the same.
            timeLimitShown = false
            binding.layoutTimeLimitRp.rpContainer.visibility = View.GONE
            // The dialog gets the same object the timer has been updating, so it starts from the
            // remaining seconds.
            val dialog = IndexTimeLimitRPDialog.newInstance(redPacket)
            dialog.showDialog(supportFragmentManager)
        }

        // 点击关闭按钮 → 隐藏浮窗
        binding.layoutTimeLimitRp.ivClose.setOnClickListener {
            timeLimitShown = false
            binding.layoutTimeLimitRp.rpContainer.visibility = View.GONE
        }
    }

    /**
     * 根据登录状态更新个人信息
     */
    private fun updateUserInfo(isLogin: Boolean) {
        // Nickname and avatar come from user prefs. The nickname is shown masked when
        // StringUtil.needsMask says so.
        if (isLogin) {
            val photoImg = CommonUtils.userPrefs().get("user_photo_img", "") as String
            val alias = CommonUtils.userPrefs().get("user_alias", "") as String

            if (StringUtil.needsMask(alias)) {
                binding.layoutLeftMenu.tvNickname.text = StringUtil.mask(alias)
            } else {
                binding.layoutLeftMenu.tvNickname.text = alias
            }

            // The same photo is loaded circle-cropped into both the title bar head and the drawer
            // head, with the default head shown while loading.
            Glide.with(this)
                 .load(photoImg)
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .transform(CircleCrop())
                 .placeholder(R.drawable.icon_default_head)
                 .into(binding.ivHead)

            Glide.with(this)
                 .load(photoImg)
                 .transition(DrawableTransitionOptions.withCrossFade())
                 .transform(CircleCrop())
                 .placeholder(R.drawable.icon_default_head)
                 .into(binding.layoutLeftMenu.ivLeftMenuHead)

        } else {
            // Logged out: shows the fixed label and default heads and hides the order and red
            // packet containers.
            binding.layoutLeftMenu.tvNickname.text = "未登录"
            binding.ivHead.setImageResource(R.drawable.icon_default_head)
            binding.layoutLeftMenu.ivLeftMenuHead.setImageResource(R.drawable.icon_default_head)

            binding.layoutOrdering.orderContainer.visibility = View.GONE
            binding.layoutTimeLimitRp.rpContainer.visibility = View.GONE
        }
    }

    /**
     * 设置ViewModel
     */
    private fun observeViewModel() {
        // 监听强制下载 App 提示
        vm.getForceAppData().observe(this) { appVersion ->
            if (!isFinishing && !appVersion?.url.isNullOrEmpty() && appVersion.url.contains(".apk")) {
                val dialog = ZhwAppForceDialog.newInstance(appVersion)
                dialog.showDialog(supportFragmentManager)
            }
        }

        // 监听版本更新
        vm.getAppUpdateData().observe(this) { response ->
            if (!isFinishing) {
                // Casts the response data to AppVersionVO before building the update dialog.
                val dialog = AppUpdateDialog.newInstance(response?.data as AppVersionVO)
                dialog.showDialog(supportFragmentManager)
            }
        }

        // 请求版本更新信息
        vm.checkAppUpdate(this)
    }

    /** 首页底部浮动广告：展示图片，点击跳转链接，关闭按钮隐藏浮层 */
    private fun showFloatAd(data: AdsDataVO?) {
        // Sets the flag and creates a fresh scroll helper on each call. The click handlers below
        // capture this call's data.
        adFloatShown = true
        adFloatWidget = FloatAdHelper(binding.layoutFloatAd.floatAdContainer)
        binding.layoutFloatAd.floatAdContainer.visibility = View.VISIBLE

        // If the image fails to load, the bundled float ad image is shown instead.
        Glide.with(this)
             .load(data?.img_path)
             .transition(DrawableTransitionOptions.withCrossFade())
             .error(R.drawable.img_index_float_ad)
             .into(binding.layoutFloatAd.ivFloatAd)

        binding.layoutFloatAd.ivFloatAd.setOnClickListener {
            val uri: Uri = Uri.parse(data?.url)
            // UrlRouter decides how to handle the link. Only the download state is handled here,
            // by showing the download dialog with the routed value.
            UrlRouter.route(this, uri){ state, value ->
                if (state == UrlRouter.STATE_DOWNLOAD) {
                    if (!isFinishing) {
                        Analytics.trackEventWithValues("极速版_迁移下载页展示", data?.id!!)
                        val dialog = ZhwAppDownLoadDialog.newInstance(value)
                        dialog.showDialog(supportFragmentManager)
                    }
                }
            }
            // A tap reports the ad with action 3. The close button below reports action 1.
            vm.reportAdAction(App.instance.userToken, data?.id!!, data.position, 3)
        }

        binding.layoutFloatAd.ivFloatAdClose.setOnClickListener {
            binding.layoutFloatAd.floatAdContainer.visibility = View.GONE
            adFloatShown = false
            vm.reportAdAction(App.instance.userToken, data?.id!!, data.position, 1)
        }
    }

    /**
     * 处理进行中订单接口响应，控制订单悬浮框的展示、倒计时、跳转逻辑
     */
    private fun onOrderIngResponse(res: ApiResponse<OrderIngVO>) {
        // Success with remain_time above zero shows the overlay with a countdown. Zero or less
        // hides it and stops the timer. A failed response only hides it.
        if (res.isSuccess()) {
            binding.layoutOrdering.tvGameName.text = res.data?.gname
            binding.layoutOrdering.tvProductName.text = res.data?.pn

            if (res.data?.remain_time!! > 0) {

                orderCountdownShown = true
                orderCountdownWidget = OrderCountDownHelper(binding.layoutOrdering.orderContainer)

                binding.layoutOrdering.orderContainer.visibility = View.VISIBLE

                // remain_time is in seconds, so 120 becomes 120000 ms. When the countdown finishes
                // only the container is hidden.
                binding.layoutOrdering.accountTimerDown.startCountDown(
                    res.data?.remain_time!! * 1000L,
                    object : MainAccountDownTimerView.CountDownCallback { override fun onFinish() {
                        binding.layoutOrdering.orderContainer.visibility = View.GONE
                    } })

                binding.layoutOrdering.orderContainer.setOnClickListener {
                    val intent = Intent(this, OrderDetailActivity::class.java)
                    intent.putExtra("orderId", res.data?.id)
                    startActivity(intent)
                }

                // shfs equal to 3 makes the action button open the order detail with
                // isAutoQuickStart set. Any other value logs a click event and opens the plain
                // order detail.
                val isAutoQuickStart = res.data?.shfs == 3
                if (isAutoQuickStart) {
                    binding.layoutOrdering.tvOrderAction.setOnClickListener {
                        val intent = Intent(this, OrderDetailActivity::class.java)
                        intent.putExtra("orderId", res.data?.id)
                        intent.putExtra("isAutoQuickStart", true)
                        startActivity(intent)
                    }
                } else {
                    binding.layoutOrdering.tvOrderAction.setOnClickListener {
                        Analytics.trackClick("zhwlitehomerenewal")
                        val intent = Intent(this, OrderDetailActivity::class.java)
                        intent.putExtra("orderId", res.data?.id)
                        startActivity(intent)
                    }
                }
            } else {
                orderCountdownShown = false
                binding.layoutOrdering.orderContainer.visibility = View.GONE
                // Stopping the timer keeps a running countdown from acting on the hidden overlay.
                binding.layoutOrdering.accountTimerDown.stopCountDown()
            }
        } else {
            orderCountdownShown = false
            binding.layoutOrdering.orderContainer.visibility = View.GONE
        }
    }


    /**
     * 双击退出
     */
    override fun onBackPressed() {
        // 侧滑菜单打开时，优先关闭菜单
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
            return
        }
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CommonUtils.showToast("再按一次退出应用")
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // Finishes every tracked activity and then kills the process.
            AppManager.getInstance().finishAllActivity()
            Process.killProcess(Process.myPid())
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    /**
     * Drawer entries for red packets, wallet, profile, settings, orders and customer service open
     * only when logged in and otherwise call showLoginTip. The head icon toggles the drawer.
     */
    override fun onLazyClick(view: View?) {
        when(view?.id) {
            R.id.tv_hb -> {
                if (isLoggedIn()) {
                    startActivity(Intent(this, RedPacketActivity::class.java))
                } else {
                    showLoginTip()
                }
            }

            R.id.tv_mp -> {
                Analytics.trackClick("zhwliteminewallet")
                if (isLoggedIn()) {
                    startActivity(Intent(this, MyWalletActivity::class.java))
                } else {
                    showLoginTip()
                }
            }

            R.id.iv_head -> {
                Analytics.trackClick("zhwlitehomemine")
                if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    binding.drawerLayout.closeDrawer(Gravity.LEFT)
                } else {
                    binding.drawerLayout.openDrawer(Gravity.LEFT)
                }
            }

            R.id.iv_left_menu_head -> {
                if (isLoggedIn()) {
                    startActivity(Intent(this, PersonInfoActivity::class.java))
                } else {
                    showLoginTip()
                }
            }

            R.id.tv_setting -> {
                Analytics.trackClick("zhwlitemineset")
                if (isLoggedIn()) {
                    startActivity(Intent(this, SettingActivity::class.java))
                } else {
                    showLoginTip()
                }
            }

            // Opens search with the text currently shown in the switcher and the hot keys. The
            // shared-element name must match the one used in SearchActivity for the transition to
            // play.
            R.id.ll_hot_search -> {
                Analytics.trackClick("search_click", params = mapOf("source" to "首页"))
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("keyword", binding.hotSearchSwitcher.currentText)
                intent.putExtra("hotkeys", vm.getHotKeys())
                ContextCompat.startActivity(
                    this,
                    intent, ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        Pair(binding.llHotSearch, "search:share:ui:element")
                    ).toBundle()
                )
            }

            R.id.tv_order -> {
                Analytics.trackClick("zhwlitemineorder")
                if (isLoggedIn()) {
                    startActivity(Intent(this, OrderListActivity::class.java))
                } else {
                    showLoginTip()
                }
            }

            R.id.tv_cs -> {
                Analytics.trackClick("zhwliteminecs")
                if (isLoggedIn()) {
                    startActivity(Intent(this, CustomerServiceActivity::class.java))
                } else {
                    showLoginTip()
                }
            }
        }
    }

    /**
     * Routes intents delivered to the running activity through the same handler used in initView.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            vm.handleIntent(this, it)
        }
    }

    override fun onStop() {
        // 页面不可见时关闭侧滑菜单
        if (binding.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            binding.drawerLayout.closeDrawer(Gravity.LEFT)
        }
        super.onStop()
    }

    /**
     * Each call observes a newly returned LiveData with this activity as owner and feeds every
     * result to onOrderIngResponse.
     */
    fun requestOrder() {
        vm.requestOrderIng(App.instance.userToken, "2").observe(this) {res ->
            onOrderIngResponse(res)
        }
    }
}
