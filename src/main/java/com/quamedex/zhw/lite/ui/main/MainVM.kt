/*
 * Each home feature either hands back an Api LiveData for the screen to observe (games, hot words,
 * ongoing order) or launches a viewModelScope coroutine through request. Those coroutines publish
 * their result into a MutableLiveData read through a getter, or onto a LiveEventBus channel. Ads
 * are merged with the copies cached in the app prefs before being posted, and the real-name prompt
 * is decided from the user prefs. VERSION_CODE goes with the ad and version requests.
 */
package com.quamedex.zhw.lite.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.util.CommonUtils
import com.quamedex.zhw.lite.util.TimeUtil
import com.quamedex.zhw.lite.util.UrlRouter
import com.quamedex.zhw.lite.vo.AdsDataVO
import com.quamedex.zhw.lite.vo.AppGameVO
import com.quamedex.zhw.lite.vo.AppVersionVO
import com.quamedex.zhw.lite.vo.OrderIngVO
import com.quamedex.zhw.lite.vo.RPTimeLimitVO
import kotlinx.coroutines.launch

/** The home screen's data: games, hot words, ongoing order, ads, time-limited red packet, update. */
class MainVM : BaseViewModel() {
    companion object {
        /** The version of this build; the server offers an update when it has a newer one. */
        const val VERSION_CODE = 132
        /**
         * Ad positions as the server numbers them: loadHomeData asks for 2, 3 and 4 in one call as
         * "2,3,4", and loadConfig asks for 5 alone.
         */
        const val AD_POSITION_MIDDLE = 2
        const val AD_POSITION_FLOAT = 3
        const val AD_POSITION_BOTTOM = 4
        const val AD_POSITION_PAY_BANNER = 5
    }

    /** Hands out a request's LiveData; each getLiveData() sends the request anew when observed. */
    class LiveDataRequest<T>(private val call: () -> LiveData<T>) {
        /**
         * Invokes the lambda on every call, so each caller gets a fresh LiveData and, with the
         * LiveData call adapter, a fresh request.
         */
        fun getLiveData(): LiveData<T> = call()
    }

    /**
     * A mediator, so the screen keeps observing one LiveData across repeated requests.
     */
    private val gameList = MediatorLiveData<ApiResponse<ArrayList<AppGameVO>>>()
    /**
     * Built once; every getLiveData on it runs getHotKeywords again.
     */
    private val hotKeywordRequest = LiveDataRequest { getApi().getHotKeywords() }
    private val hotKeywordTexts = MutableLiveData<List<String>>()
    private var hotKeys = ArrayList<String>()
    private val timeLimitRpData = MutableLiveData<RPTimeLimitVO>()
    private val timeLimitRpDialogData = MutableLiveData<RPTimeLimitVO>()
    private val appUpdateData = MutableLiveData<ApiResponse<AppVersionVO>>()
    private val forceAppData = MutableLiveData<AppVersionVO>()

    /** Asks for the game list again; the answer arrives on the one LiveData the home observes. */
    fun requestGameList(): LiveData<ApiResponse<ArrayList<AppGameVO>>> {
        val source = getApi().getGameList()
        // Each source is removed after its first value, so repeated requests do not pile up
        // sources. A MediatorLiveData only observes its sources while it is active itself, so the
        // request waits until the home observes gameList.
        gameList.addSource(source) {
            gameList.removeSource(source)
            gameList.value = it
        }
        return gameList
    }

    fun getHotKeywordRequest(): LiveDataRequest<ApiResponse<ArrayList<String>>> = hotKeywordRequest

    fun setHotKeywords(response: ApiResponse<ArrayList<String>>?) {
        val words = response?.data
        // A failed or empty answer keeps the previous words and posts nothing.
        if (response?.isSuccess() == true && !words.isNullOrEmpty()) {
            hotKeys = ArrayList(words)
            hotKeywordTexts.value = hotKeys
        }
    }

    fun getHotKeywordTexts(): LiveData<List<String>> = hotKeywordTexts

    fun getHotKeys(): ArrayList<String> = hotKeys

    fun requestOrderIng(token: String, type: String): LiveData<ApiResponse<OrderIngVO>> =
        getApi().requestOrderIng(token, type)

    /** A logged-in user's time-limited red packet: shown as the float while its seconds last. */
    fun requestTimeLimitRp(context: Context) {
        val token = App.instance.userToken
        // A guest, whose token is empty, makes no request.
        if (token.isEmpty()) return
        viewModelScope.launch {
            val result = request { getApi().requestTimeLimitRp(token) }
            val data = result.data
            if (result.isSuccess() && data != null) {
                timeLimitRpData.value = data
                // Stored and also posted on index_random_rp_float_show, for the float that listens
                // there.
                LiveEventBus.get<Any>("index_random_rp_float_show").post(data)
            }
        }
    }

    fun getTimeLimitRpData(): LiveData<RPTimeLimitVO> = timeLimitRpData

    /** Asked when the float's countdown ends: the packet to offer in the dialog. */
    fun requestTimeLimitRpDialog() {
        // Unlike requestTimeLimitRp, this sends the request even with an empty token.
        val token = App.instance.userToken
        viewModelScope.launch {
            val result = request { getApi().requestTimeLimitRp(token) }
            val data = result.data
            if (result.isSuccess() && data != null) timeLimitRpDialogData.value = data
        }
    }

    fun getTimeLimitRpDialogData(): LiveData<RPTimeLimitVO> = timeLimitRpDialogData

    /** The home ads: middle dialog, float and bottom bar, each merged with its cached state. */
    fun loadHomeData() {
        viewModelScope.launch {
            val positions = "$AD_POSITION_MIDDLE,$AD_POSITION_FLOAT,$AD_POSITION_BOTTOM"
            val result = request { getApi().requestAds(App.instance.userToken, positions, VERSION_CODE) }
            // A failed answer posts no ad at all.
            if (!result.isSuccess()) return@launch
            result.data?.forEach { ad ->
                when (ad.position) {
                    AD_POSITION_MIDDLE -> {
                        val middle = withCachedState(ad, "app_ad_index_middle")
                        if (shouldShow(middle)) LiveEventBus.get<Any>("index_middle_ad").post(middle)
                    }
                    // The float ad is posted as the server sent it, without any cached state.
                    AD_POSITION_FLOAT -> LiveEventBus.get<Any>("index_bottom_float_ad").post(ad)
                    // The bottom bar applies its show rule itself.
                    AD_POSITION_BOTTOM -> LiveEventBus.get<Any>("index_bottom_ad").post(withCachedState(ad, "app_ad_index_bottom"))
                }
            }
        }
    }

    /** The cached copy of the same ad keeps what the device recorded: clicked, last shown, closed. */
    private fun withCachedState(ad: AdsDataVO, key: String): AdsDataVO {
        val cached = CommonUtils.appPrefs().getObject(key, AdsDataVO::class.java)
        // Cached state applies only when the cached ad has the same id: with id 12 cached and id
        // 15 served, ad 15 keeps the server's values.
        if (cached != null && cached.id == ad.id) {
            ad.localShow = cached.localShow
            ad.localTime = cached.localTime
            // The cached show_rule replaces the server's, so a rule changed on the server takes
            // effect only with a new ad id.
            ad.show_rule = cached.show_rule
        }
        return ad
    }

    /** show_rule 0: until clicked, 1: once a day, 2: always. */
    private fun shouldShow(ad: AdsDataVO): Boolean = when (ad.show_rule) {
        0 -> !ad.localShow
        // With a localTime from yesterday, isSameDay is false and the ad shows; a localTime of 0
        // counts as never shown.
        1 -> ad.localTime == 0L || !TimeUtil.isSameDay(ad.localTime, System.currentTimeMillis())
        2 -> true
        else -> false
    }

    /** A logged-in user who still has to verify the real name is asked again on the home screen. */
    fun showHomeDialogs(activity: Activity, fragmentManager: FragmentManager) {
        val prefs = CommonUtils.prefs()
        // Stops for a finishing activity, or when user_login_state is not true.
        if (activity.isFinishing || !(prefs.get("user_login_state", false) as Boolean)) return
        // Needs user_verify false and user_verify_status above 1: status 2 posts main_real_name,
        // while status 0 or 1 does not.
        if (!(prefs.get("user_verify", false) as Boolean) && prefs.get("user_verify_status", 0) as Int > 1) {
            LiveEventBus.get<Any>("main_real_name").post(true)
        }
    }

    /** The pay banner that the order sheet shows to Alipay users, cached for it. */
    fun loadConfig() {
        viewModelScope.launch {
            val result = request {
                getApi().requestAds(App.instance.userToken, AD_POSITION_PAY_BANNER.toString(), VERSION_CODE)
            }
            val banner = result.data?.firstOrNull()
            // A successful answer with a banner caches it, and one without a banner removes the
            // old cache; a failed answer leaves the cache as it was.
            if (result.isSuccess() && banner != null) {
                CommonUtils.appPrefs().put("app_ali_market_banner", banner)
            } else if (result.isSuccess()) {
                CommonUtils.appPrefs().remove("app_ali_market_banner")
            }
        }
    }

    /** A launch or new intent with a link opens it through the router. */
    fun handleIntent(context: Context, intent: Intent) {
        // An intent without data is ignored.
        intent.data?.let { UrlRouter.route(context, it) }
    }

    /** For a logged-in user: the anti-indulgence notice that the home shows. */
    fun checkPendingTasks() {
        val token = App.instance.userToken
        if (token.isEmpty()) return
        viewModelScope.launch {
            val result = request { getApi().getAntiIndulgeMsg(token) }
            if (result.isSuccess() && result.data != null) {
                LiveEventBus.get<Any>("index_inti_indulge").post(result.data)
            }
        }
    }

    /** A newer version goes to the force dialog when the server says so, else to the update one. */
    fun checkAppUpdate(context: Context) {
        viewModelScope.launch {
            val result = request { getApi().checkAppVersion(VERSION_CODE) }
            val version = result.data
            // A server version_code of 132 equals this build and is ignored, while 133 is offered;
            // a failed answer or no data offers nothing.
            if (!result.isSuccess() || version == null || version.version_code <= VERSION_CODE) return@launch
            // force 1 sends only the version to forceAppData; any other value sends the whole
            // response to appUpdateData.
            if (version.force == 1) forceAppData.value = version else appUpdateData.value = result
        }
    }

    fun getAppUpdateData(): LiveData<ApiResponse<AppVersionVO>> = appUpdateData

    fun getForceAppData(): LiveData<AppVersionVO> = forceAppData

    fun reportAdAction(token: String, id: String, position: Int, action: Int) {
        // The result is discarded; nothing is posted or retried.
        viewModelScope.launch { request { getApi().reportAdAction(token, id, position, action) } }
    }

    /** The first tab is shown first. */
    fun getSelectedTabIndex(list: ArrayList<AppGameVO>): Int = 0
}
