/*
 * Signs a user in by one of four login ways and then loads and stores that user's profile.
 * loginStart picks the endpoint, sends analytics and sorts the response by status code. Accepted
 * responses go on to loginStep2ForPerson, unless a QQ or WeChat account must bind a phone first.
 * loginStep2ForPerson runs three requests at once and picks at most one follow-up event or dialog.
 * It then writes login and profile data into PrefsStore and finishes the activity on the main
 * thread, while the LiveData fields carry each other outcome to the UI.
 */
package com.quamedex.zhw.lite.ui.main

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.constant.LoginWay
import com.quamedex.zhw.lite.util.Analytics
import com.quamedex.zhw.lite.util.CommonUtils
import com.quamedex.zhw.lite.util.DialogHelper
import com.quamedex.zhw.lite.manager.LoginDataInitializer
import com.quamedex.zhw.lite.sdk.RegisterTracker
import com.quamedex.zhw.lite.sdk.RegisterReporter
import com.quamedex.zhw.lite.sdk.UserDataCleaner
import com.quamedex.zhw.lite.net.Api
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.receiver.LoginStateBroadcaster
import com.quamedex.zhw.lite.vo.PersonInfoVO
import com.quamedex.zhw.lite.vo.UserVO
import com.jeremyliao.liveeventbus.LiveEventBus
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginVM :BaseViewModel() {

    /**
     * Receives the must_bind_phone value, 1 or 2, when a QQ or WeChat login stops before fetching
     * profile data.
     */
    val mustBindPhone = MutableLiveData<Int>()
    /**
     * Posted true for rejected logins other than QUICKLOGIN, whose failures go to quickLoginStatus
     * instead.
     */
    val loginFailure = MutableLiveData<Boolean>()

    /**
     * Set before the bind-phone check, so it still holds the accepted response when loginStart
     * returns early for binding.
     */
    var loginResult: ApiResponse<UserVO>? = null
    /**
     * Carries the raw server status of a failed QUICKLOGIN, meaning any status other than 1, 400
     * or 1004.
     */
    val quickLoginStatus = MutableLiveData<Int>()


    //个人信息
    private fun putPersonInfo(prefs: PrefsStore, personInfo: PersonInfoVO?) {
        // Each nullable text field passes through CommonUtils.orEmpty before it is stored, so a
        // null personInfo still writes these keys.
        prefs.put("user_photo_img", CommonUtils.orEmpty(personInfo?.jkx_ll))
        prefs.put("user_alias", CommonUtils.orEmpty(personInfo?.jkx_username))
        prefs.put("user_sex", CommonUtils.orEmpty(personInfo?.sex))
        prefs.put("user_birthday", CommonUtils.orEmpty(personInfo?.birthday))
        prefs.put("user_phone", CommonUtils.orEmpty(personInfo?.jkx_userphone))
        prefs.put("user_real_name", CommonUtils.orEmpty(personInfo?.jkx_rname))
        prefs.put("user_card_id", CommonUtils.orEmpty(personInfo?.jkx_usercard))
        // Derived rather than read: true only when the card id is non-empty after orEmpty.
        prefs.put("user_verify", CommonUtils.orEmpty(personInfo?.jkx_usercard).isNotEmpty())
        prefs.put("user_money", CommonUtils.orEmpty(personInfo?.jkx_usermoney))


        // True only when jkx_userjymm is non-null and non-empty, so a null personInfo stores
        // false.
        prefs.put("user_has_pay_password", !personInfo?.jkx_userjymm.isNullOrEmpty())
        // Quick pay counts as on only when rent_verify is exactly 0. A null personInfo or field
        // stores false.
        prefs.put("user_has_quick_pay", personInfo?.rent_verify == 0)
        // The !! throws when personInfo or its pay_line is null, so every line after this one can
        // use personInfo as non-null.
        prefs.put("user_quick_pay_red_line", personInfo?.pay_line!!)
        prefs.put("user_closed", personInfo.close == 1)
        // The antiIndulge status is also read with !!, so a missing antiIndulge object throws
        // before the log summary is built.
        prefs.put("user_verify_status", personInfo.antiIndulge?.status!!)
        prefs.put("anti_indulge_young_show", personInfo.antiIndulgeYoungShow)
        prefs.put("user_alipay_account", CommonUtils.orEmpty(personInfo.alipayNum))

        val builder = StringBuilder()
        builder.append("支付密码:").append(!(personInfo.jkx_userjymm.toString() == "null") && !TextUtils.isEmpty(personInfo.jkx_userjymm.toString()))
        builder.append("、快速支付:").append(personInfo.rent_verify)
        builder.append("、免密红线:").append(CommonUtils.doubleToString(personInfo.pay_line))
        builder.append("、实名认证弹框提示状态:").append(personInfo.antiIndulge?.status!!)
        builder.append("、实名认证身份证号:").append(CommonUtils.orEmpty(personInfo.jkx_usercard))
        builder.append("、手机号：").append(personInfo.jkx_userphone)
        builder.append("、昵称：").append(personInfo.jkx_username)
        builder.append("、性别：").append(personInfo.sex)
        builder.append("、生日：").append(personInfo.birthday)
        builder.append("、头像:").append(personInfo.jkx_ll)
        builder.append("、防沉迷状态：").append(personInfo.antiIndulge?.status!!)
        builder.append("、防沉迷信息：").append(personInfo.antiIndulge?.message)
        builder.append("、青少年模式状态：").append(personInfo.antiIndulgeYoungShow)
        builder.append("、年龄：").append(personInfo.user_id_age)
        // Adult means an age above 17, so 18 logs true and 17 logs false.
        builder.append("、是否成年：").append(personInfo.user_id_age > 17)
        builder.append("、一键登录开关:").append(prefs.get("user_one_click_switch", false))
        // 不输出登录 token 原文
        builder.append("、token：").append("***")
        // Reads the id that putLoginInfo stored, which is why loginStep2ForPerson calls
        // putLoginInfo first.
        builder.append("、用户ID：").append(prefs["user_id", ""])
        builder.append("、绑定支付宝账号：").append(CommonUtils.orEmpty(personInfo.alipayNum))

        Logger.d(builder.toString())
    }

    //登录信息
    private fun putLoginInfo(prefs: PrefsStore, loginResponse: ApiResponse<UserVO>) {
        val data = loginResponse.data
        // The token is kept both in the in-memory cache and in prefs under user_token.
        App.memoryCache.userToken = CommonUtils.orEmpty(data?.token)
        prefs.put("user_login_state", true)
        prefs.put("user_id", CommonUtils.orEmpty(data?.id))
        prefs.put("user_name", CommonUtils.orEmpty(data?.userid))
        prefs.put("user_token", CommonUtils.orEmpty(data?.token))
        prefs.put("user_rp_state", CommonUtils.intToString(data?.new_hongbao_status))
        prefs.put("user_new_rp_msg", CommonUtils.orEmpty(data?.new_hongbao_message))
        // Stored here as a boolean; putPersonInfo later writes the same key with the real-name
        // text, and that value is the one that remains.
        prefs.put("user_real_name", data?.authname == 1)
        prefs.put("user_fact_name_hint", CommonUtils.orEmpty(data?.antiIndulge?.message))
        // Any rent_verify other than 0 stores true, and a null data does too, since null != 0 is
        // true.
        prefs.put("user_pay_verify_pay", data?.rent_verify != 0)
        // Any status other than 1 stores true, so a 400 response that reaches this point is marked
        // killed.
        prefs.put("user_killed", loginResponse.status != 1)
    }

    fun requestSmsCode(phone: String): LiveData<ApiResponse<UserVO>> {
        // Hands back the service's LiveData unchanged, with no loading state or status handling.
        return Api.service.getSmsCodeResult(phone)
    }

    fun loginStart(context: Context, loginWay: LoginWay, params: HashMap<String, Any>) {
        viewModelScope.launch(Dispatchers.IO) {
            setLoading(true)
            // QUICKLOGIN and CODELOGIN use the same event and loginByPhone endpoint; only the page
            // label differs.
            val voResponse = when (loginWay) {
                LoginWay.QUICKLOGIN -> {
                    Analytics.trackEvent("zhwlitephonelogin")
                    Analytics.trackPage("极速版_登录", "极光手机号登录")
                    request { Api.service.loginByPhone(params) }
                }
                LoginWay.CODELOGIN -> {
                    Analytics.trackEvent("zhwlitephonelogin")
                    Analytics.trackPage("极速版_登录", "手机短信")
                    request { Api.service.loginByPhone(params) }
                }
                LoginWay.QQLOGIN -> {
                    Analytics.trackEvent("zhwliteqqloginsuccess")
                    Analytics.trackPage("极速版_登录", "QQ")
                    request { Api.service.loginByQQ(params) }
                }
                LoginWay.WXLOGIN -> {
                    Analytics.trackEvent("zhwlitewxloginsuccess")
                    Analytics.trackPage("极速版_登录", "微信")
                    request { Api.service.loginByWX(params) }
                }
            }

            // Statuses 1 and 400 both count as accepted. 1004 only shows the message, and every
            // other status also tells the UI that login failed.
            when (voResponse.status) {
                1, 400 -> {
                    val data = voResponse.data

                    // Only is_new == 1 triggers register reporting, data initialization and
                    // cleaning, and they run in that order.
                    if (data != null && data.is_new == 1) {  //is_new=1 代表是新注册的用户
                        Analytics.trackRegister("极速版_注册")
                        RegisterReporter.onEventRegister(loginWay)
                        RegisterTracker.onEventRegister(loginWay)
                        LoginDataInitializer.initialize()
                        UserDataCleaner.clean()
                    }
                    loginResult = voResponse
                    if (loginWay == LoginWay.QQLOGIN || loginWay == LoginWay.WXLOGIN) {
                        //QQ ,微信登录
                        val bindPhone = voResponse.data?.must_bind_phone!!
                        if (bindPhone == 1 || bindPhone == 2) {
                            //需要去绑定手机号
                            setLoading(false)
                            mustBindPhone.postValue(bindPhone)
                            return@launch
                        }
                    }
                    loginStep2ForPerson(context, voResponse)
                }
                // Unlike the else branch, 1004 posts no LiveData, so the screen gets only the
                // toast.
                1004 -> {
                    setLoading(false)
                    voResponse.message?.let { CommonUtils.toast(it) }
                    return@launch
                }
                else -> {
                    setLoading(false)
                    voResponse.message?.let { CommonUtils.toast(it) }
                    when (loginWay) {
                        // Quick login reports the exact status so the UI can react to each code.
                        LoginWay.QUICKLOGIN -> quickLoginStatus.postValue(voResponse.status)
                        else -> loginFailure.postValue(true)
                    }
                }
            }
        }
    }


    //获取数据
    fun loginStep2ForPerson(context: Context, loginResult: ApiResponse<UserVO>) {
        // Any context that is not an AppCompatActivity skips all the work, including
        // setLoading(false), because the final step calls finish on it.
        if (context is AppCompatActivity) {
            viewModelScope.launch(Dispatchers.IO) {
                // The three requests start concurrently; each reads the token with !!, so a
                // response without a token throws here.
                val personRequest = async { request { Api.service.requestPersonInfo(loginResult.data?.token!!) } }
                val adsRequest = async { request { Api.service.requestAds(loginResult.data?.token!!, 1.toString(), 144) } }
                val indulgeRequest = async { request { Api.service.getAntiIndulgeMsg(loginResult.data?.token!!) } }

                val personResult = personRequest.await()
                // Only the profile result gates success. On failure nothing is stored, so the user
                // is not recorded as logged in.
                if (!personResult.isSuccess()){
                    setLoading(false)
                    CommonUtils.toast(personResult.message)
                    return@launch
                }

                val antiIndulge = indulgeRequest.await()
                val adsResult = adsRequest.await()
                val personInfo = personResult.data


                // Priority chain: an empty card id with anti-indulge status above 1 posts
                // main_real_name. Otherwise a successful anti-indulge result is posted, else a
                // non-empty red-packet list, else the ad dialog. For example, an empty card id
                // with status 2 posts only main_real_name.
                if (CommonUtils.orEmpty(personInfo?.jkx_usercard).isEmpty() && personInfo?.antiIndulge?.status!! > 1) {
                    LiveEventBus.get<Any>("main_real_name").post(true)
                } else {
                    if (antiIndulge.isSuccess()) {
                        LiveEventBus.get<Any>("index_inti_indulge").post(antiIndulge.data)
                    } else {
                        val list = loginResult.data?.hb_info?.hb_info?.hb_list
                        if (!list.isNullOrEmpty()) {
                            LiveEventBus.get<Any>("red_package_success").post(list)
                        } else {
                            if (adsResult.isSuccess()) {
                                DialogHelper.showLoginDialog(context, adsResult)
                            }
                        }
                    }
                }
                // Login info must be written before person info, for the user_id log line and the
                // user_real_name overwrite.
                putLoginInfo(CommonUtils.prefs(), loginResult)
                putPersonInfo(CommonUtils.prefs(), personResult.data)

                // The toast, login event, broadcast and finish run on Main, and loading is cleared
                // afterwards back on IO.
                withContext(Dispatchers.Main){
                    CommonUtils.toast("登录成功")
                    LiveEventBus.get<Any>("login_state").post(true)
                    // A null id becomes the text "null" through Kotlin's nullable toString.
                    LoginStateBroadcaster.broadcastLogin(loginResult.data?.id.toString()
                    )//发送登录成功的广播
                    context.finish()
                }
                setLoading(false)
            }

        }
    }
}
