/*
 * Asks the server for the order's quick login and publishes any hint list it returns. If the call
 * succeeded and WeChat reports a signed-in user, it then starts the game's launcher activity. The
 * finished flag is posted true at the end of every path, so observers learn that the attempt has
 * ended.
 */
package com.quamedex.zhw.lite.ui.order

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quamedex.zhw.lite.base.BaseViewModel
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.launch

/**
 * WeChat quick login of a rented account: the server checks the order and sends the hints shown
 * while the game starts; then WeChat hands the login to the game. WeChat is a sign-in stand-in
 * here: unless a test signs someone in, it answers "not signed in" and nothing is started.
 */
class WXQuickLoginVM : BaseViewModel() {
    private val loginFinished = MutableLiveData<Boolean>()
    private val hintList = MutableLiveData<ArrayList<String>>()

    /** Posted once the attempt is over, whatever its end. */
    fun getLoginFinished(): LiveData<Boolean> = loginFinished

    fun getHintList(): LiveData<ArrayList<String>> = hintList

    fun quickLogin(context: Context, token: String, orderId: String, packageName: String) {
        viewModelScope.launch {
            val resp = request { getApi().requestWxQuickLogin(token, orderId, packageName) }
            // Hints are published before the success check, so they appear even when a failed call
            // still carries data.
            resp.data?.let { hintList.value = it }
            if (!resp.isSuccess()) {
                showError(resp.message)
            } else if (!WXAPIFactory.isSignedIn()) {
                showError("微信未登录，无法快速登录，请先登录微信")
            } else {
                // Unlike the QQ flow, no extras are added here; the intent is the plain launcher
                // one for the package.
                val launch = context.packageManager.getLaunchIntentForPackage(packageName)
                if (launch == null) showError("未检测到游戏，请确认是否安装") else context.startActivity(launch)
            }
            loginFinished.value = true
        }
    }
}
