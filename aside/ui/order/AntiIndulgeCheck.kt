/*
 * Runs a server check for the current renter and branches the activity's order flow on the
 * returned status. run is a suspend function: it posts the token and renter id on the IO
 * dispatcher through the activity's order view model, then, back on the caller's context,
 * continues to the account-health request, starts a liveness check, or shows a verification
 * dialog. The activity's loading flag is set first and cleared whenever run returns normally.
 */
package com.quamedex.zhw.lite.ui.order

import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.support.FeatureFlags
import com.quamedex.zhw.lite.ui.personinfo.VerifyDialog
import com.quamedex.zhw.lite.vo.AntiIndulgeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AntiIndulgeCheck(val activity: OrderDialogNewActivity) {
    suspend fun run() {
        activity.loading.value = true
        val postMap: HashMap<String, String?> = HashMap()
        postMap["token"] = activity.token
        // Requires a renter detail with an id; the !! throws otherwise, after loading is already
        // true.
        postMap["hid"] = activity.renter.renterDetailVO?.id!!
        val response = withContext(Dispatchers.IO) {
            fetchFactName(postMap)
        }
        // Without data the check stops here and the loading state is cleared
        if (response?.data == null) {
            activity.loading.value = false
            return
        }
        (response.data as? AntiIndulgeBean)?.let { anti ->
            when (anti.status) {
                1 -> {
                    // The threshold is read as a Double with default 0.0, so an unset preference
                    // skips the amount comparison.
                    val unit = activity.prefs.get("user_pay_large_switch", 0.0) as Double
                    if (unit == 0.0) {
                        // 不需要人脸识别
                        activity.requestRenterAccountHealth()
                        return@let
                    }
                    val money = activity.findViewById<TextView>(R.id.tv_fact_money).text.toString().toDouble()
                    // Liveness is needed only when the shown amount reaches the threshold and
                    // either flag is on; with threshold 500.0, the text "600" leads to liveness
                    // and "400" to account health.
                    if (money >= unit && (FeatureFlags.isPrimaryEnabled("zhwulite") || FeatureFlags.isSecondaryEnabled("zhwulite")))
                        activity.isNeedLivenessCheck()
                    else
                        activity.requestRenterAccountHealth()
                }
                20181222 -> {
                    // A nonzero modify_authname becomes true, and message must be non-null.
                    VerifyModifyDialog.create(anti.modify_authname != 0, anti.message!!)
                        .apply { setListener(VerifyModifyListener(this@AntiIndulgeCheck)) }.show(activity.supportFragmentManager)
                }
                // Unlike the 20181220 branch, this dialog gets the activity's payCallback.
                20181221 -> VerifyDialog().apply { setCallback(activity.payCallback) }.show(activity.supportFragmentManager)
                20181220 -> VerifyDialog().show(activity.supportFragmentManager)

            }
        }
        // Runs for every status, including unlisted ones and the return@let path; the early return
        // above clears it itself.
        activity.loading.value = false
    }
    /**
     * A null result is handled in run like missing data.
     */
    private suspend fun fetchFactName(postMap: HashMap<String, String?>): ApiResponse<AntiIndulgeBean>? =
            activity.orderVm.requestAntiIndulge(postMap)
}
