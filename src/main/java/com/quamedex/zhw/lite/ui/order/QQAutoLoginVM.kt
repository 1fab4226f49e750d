/*
 * Collects a login ticket and starts the game's launcher activity with every ticket entry added as
 * a String extra. The ticket is either the unlock code from the given object or the map the server
 * returns for the order. Every outcome, errors included, ends by posting true to the dismiss live
 * data, which the caller observes.
 */
package com.quamedex.zhw.lite.ui.order

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.vo.QQAutoLoginVO
import com.tencent.tauth.Tencent
import kotlinx.coroutines.launch

/**
 * QQ auto-login of a rented account: the order's login ticket (the unlock code when the caller
 * has one, else asked of the server) goes through QQ to the game. QQ is a sign-in stand-in here:
 * unless a test signs someone in, it answers "not signed in" and nothing is started.
 */
class QQAutoLoginVM : BaseViewModel() {
    /**
     * Only ever set to true; it signals that the attempt is over, not that it succeeded.
     */
    private val dismiss = MutableLiveData<Boolean>()

    /** Posted once the attempt is over, whatever its end. */
    fun getDismissLiveData(): LiveData<Boolean> = dismiss

    fun startAutoLogin(activity: Activity, vo: QQAutoLoginVO) {
        viewModelScope.launch {
            val ticket = HashMap<String, String>()
            if (vo.unlock_code.isNullOrEmpty()) {
                val resp = request { getApi().requestQQAutoLogin(App.instance.userToken, vo.orderid.orEmpty()) }
                // On a server failure the attempt ends at once: QQ is never checked and no game is
                // started.
                if (!resp.isSuccess()) {
                    showError(resp.message)
                    dismiss.value = true
                    return@launch
                }
                // A success whose data is null leaves the ticket empty, and the game is still
                // launched, with no extras.
                resp.data?.let { ticket.putAll(it) }
            } else {
                ticket["unlock_code"] = vo.unlock_code!!
            }
            // The session check comes only after the ticket is ready, so a server round trip
            // happens even when QQ is not signed in.
            if (!Tencent.isSessionValid()) {
                showError("QQ未登录，无法自动登录，请先登录QQ")
            } else {
                // The game gets the ticket with its launch intent.
                val launch = vo.gameInfo?.game_package_info?.bao_name
                    ?.let { activity.packageManager.getLaunchIntentForPackage(it) }
                // A missing package name and an uninstalled game both produce a null intent and
                // lead to the same error message.
                if (launch == null) {
                    showError("未检测到游戏，请确认是否安装")
                } else {
                    ticket.forEach { (k, v) -> launch.putExtra(k, v) }
                    activity.startActivity(launch)
                }
            }
            dismiss.value = true
        }
    }
}
