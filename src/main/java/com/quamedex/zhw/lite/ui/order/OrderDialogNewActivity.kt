/*
 * Runs a bottom-sheet screen for renting a listed account, or for renewing a rental when an order
 * id is present, from choosing hours to a submitted order or a top-up payment. Hour changes and
 * red packet picks go through refreshRenterView, which recomputes rent, discount and deposit and
 * writes the total into tv_fact_money; later requests send that text as the payable amount.
 * Submission runs a chain of server checks (anti-indulgence or take-order status, then liveness,
 * account health and the pay password), and each step calls the next. A shortfall response
 * switches to the recharge panel, and the trade number from that recharge goes out with the next
 * order request.
 */
package com.quamedex.zhw.lite.ui.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.baidu.mobstat.StatService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.util.Analytics
import com.quamedex.zhw.lite.listener.LazyClickListener
import com.quamedex.zhw.lite.conversion.ConversionTracker
import com.quamedex.zhw.lite.conversion.FirstPayTracker
import com.quamedex.zhw.lite.conversion.PaymentRecorder
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.report.OrderErrorEvent
import com.quamedex.zhw.lite.bus.event.OrderFailEvent
import com.quamedex.zhw.lite.report.PageTracker
import com.quamedex.zhw.lite.ui.main.MainVM
import com.quamedex.zhw.lite.ui.personinfo.LivenessActivity
import com.quamedex.zhw.lite.ui.personinfo.PayPasswordDialog
import com.quamedex.zhw.lite.ui.personinfo.SetPayPasswordActivity
import com.quamedex.zhw.lite.ui.personinfo.VerifyActivity
import com.quamedex.zhw.lite.ui.wallet.PayQrcodeActivity
import com.quamedex.zhw.lite.ui.web.WebActivity
import com.quamedex.zhw.lite.util.DialogHelper
import com.quamedex.zhw.lite.util.DisplayUtil
import com.quamedex.zhw.lite.vo.AdsDataVO
import com.quamedex.zhw.lite.vo.OrderControllerVO
import com.quamedex.zhw.lite.vo.OrderSuccessVO
import com.quamedex.zhw.lite.vo.RechargeVO
import com.quamedex.zhw.lite.vo.RentGiveVO
import com.quamedex.zhw.lite.vo.RenterDetailVO
import com.quamedex.zhw.lite.vo.RenterHongBaoVO
import com.quamedex.zhw.lite.vo.RenterVO
import com.quamedex.zhw.lite.widget.tagflowlayout.FlowLayout
import com.quamedex.zhw.lite.widget.tagflowlayout.TagAdapter
import com.quamedex.zhw.lite.widget.tagflowlayout.TagFlowLayout
import com.quamedex.zhw.lite.widget.dialog.RenterAccountHealthDialog
import com.quamedex.zhw.lite.wxapi.WxPayLauncher
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLImageView
import com.noober.background.view.BLLinearLayout
import com.noober.background.view.BLTextView
import java.math.BigDecimal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Clicks on the rent, recharge, red packet, payment-choice and agreement views arrive in
 * onLazyClick, which dispatches on the view id. The hour buttons and the red packet bus are wired
 * separately in initEvent.
 */
class OrderDialogNewActivity : BaseAppCompatActivity(), LazyClickListener {
    companion object {
        /**
         * Request code for LivenessActivity; onActivityResult continues the order only when this
         * code comes back with RESULT_OK.
         */
        const val LIVENESS_CODE = 1001
    }

    /**
     * Created on first use and scoped to this activity, so every request in this screen goes
     * through the same OrderVM instance.
     */
    private val orderVm by lazy { ViewModelProvider(this).get(OrderVM::class.java) }
    /**
     * If present, initView copies this into controllerVO.orderId; a non-empty orderId turns the
     * whole flow into a renewal.
     */
    private val orderId: String? by stringExtra(name = "OrderId")
    private val pageFrom: String? by stringExtra(name = "PageFrom")
    /**
     * Required in practice: updateRentHours and most request builders dereference fields of this
     * detail with !!.
     */
    private val renterDetail: RenterDetailVO? by extra(name = "RenterDetailVO")
    /**
     * Sent as "sid" in requestAddOrder only when present; renewals never send it.
     */
    private val diamondId: Int? by intExtra(name = "diamondId")

    /**
     * Its orderId is the switch between new orders (empty) and renewals (non-empty). It changes
     * the minimum hours, the deposit, red packet loading and which submit request is used.
     */
    private var controllerVO = OrderControllerVO()
    /**
     * Holds the account detail, the hour bounds, the chosen hours and red packet, and the money
     * figures that refreshRenterView recomputes on every change.
     */
    private var renterVO = RenterVO()
    /**
     * needPayMoney is filled by bindRechargeView and sent by doRecharge. tradeNo is set after a
     * successful recharge request and is then sent as trade_no and in failure reports.
     */
    private var recharge = RechargeVO()
    /**
     * Set to need_pay_money from a 2029/2030 shortfall response. While empty, requestAddOrder
     * reports the displayed total instead.
     */
    private var payMoneyText: String = ""

    /**
     * Last pay password entered; empty means none yet. enterSubmitOrder uses that emptiness to
     * decide between prompting and submitting.
     */
    internal var pendingPassword: String = ""
    /**
     * Read in initView; every request map carries it, so initView has to run before any request is
     * built.
     */
    private var token: String = ""

    override fun getContentViewId(): Int = R.layout.dialog_order


    /**
     * Every exit path ends here, so each one plays the anim_popup_out exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(-1, R.anim.anim_popup_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent background, full width, content height and bottom gravity make the activity
        // look like a sheet rising from the bottom of the screen.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
    }

    /**
     * Order matters: orderId and the detail have to be in place before updateRentHours, because
     * the minimum hours depend on orderId and the bounds dereference the detail. requestHongBao
     * comes after the hours are set because its amount uses them.
     */
    override fun initView() {
        orderId?.let {
            controllerVO.orderId = it
        }
        pageFrom?.let {
            controllerVO.pageFrom = it
            PageTracker.tracker.setPageFrom(it)
        }
        renterDetail?.let {
            renterVO.renterDetailVO = it
        }
        token = getUserPrefs().get("user_token", "") as String

        //租赁时长默认1小时
        updateRentHours()
        // For renewals this returns at once, so only new orders ever load red packets.
        requestHongBao()

        // The quick-login label appears only when shfs equals this exact text; otherwise it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(renterDetail?.shfs) && renterDetail?.shfs == "快速上号") {
            findViewById<BLTextView>(R.id.tv_quick_login_account).visibility = View.VISIBLE
        }
    }

    /**
     * Both hour buttons stay inside [leastHours, mostHours]. After each change the view is
     * refreshed and the red packets are requested again, because the rent amount sent with that
     * request has changed.
     */
    override fun initEvent() {
        //租赁时长减法
        findViewById<BLImageView>(R.id.iv_order_m).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Example: leastHours 2 and 3 hours chosen gives 2; a second press at 2 only shows
                // the toast.
                if (renterVO.renterHours > renterVO.leastHours) {
                    updateRentHours(renterVO.renterHours - 1)
                    requestHongBao()
                } else {
                    showToast("已经是最小租赁时长")
                }

            }

        })
        //租赁时长加法
        findViewById<BLImageView>(R.id.iv_order_a).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (renterVO.renterHours < renterVO.mostHours) {
                    updateRentHours(renterVO.renterHours + 1)
                    requestHongBao()
                } else {
                    showToast("已经是最大租赁时长")
                }

            }

        })

        // A red packet chosen in another screen arrives on this key. The observer is tied to this
        // activity's lifecycle, and applyRedPacket recomputes every amount from the new value.
        LiveEventBus.get(
            "order_red_package_selected_success", RenterHongBaoVO::class.java
        ).observe(this, Observer {
            applyRedPacket(it)
        })
    }

    /**
     * Any result other than RESULT_OK for LIVENESS_CODE is ignored, which leaves the sheet open
     * without submitting. The loading flag is raised around the suspend call so the indicator
     * covers the whole health check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == LIVENESS_CODE) {
                lifecycleScope.launch(Dispatchers.Main) {
                    loadingEvent.value = true
                    requestRenterAccountHealth()
                    loadingEvent.value = false
                }
            }
        }
    }

    override fun onLazyClick(v: View?) {
        when (v?.id) {
            // This path submits through enterSubmitOrder directly. It does not run the
            // take-order-status, liveness and account-health steps that the tv_recharge path goes
            // through.
            R.id.btn_rent -> {
                StatService.onEvent(this, "zhwliteplacerent", "success")
                lifecycleScope.launch(Dispatchers.Main) {
                    // A locally stored indulgence flag stops the flow with its stored message
                    // before any network call.
                    if (getUserPrefs().get("is_indulge_status", false) as Boolean) {
                        val msg = getUserPrefs().get("is_indulge_msg", "") as String?
                        DialogHelper.showMsgDialog(this@OrderDialogNewActivity, "提示", msg, "确定", null, null)
                        return@launch
                    }

                    val params = hashMapOf<String, String>()
                    params["token"] = token

                    val result = withContext(Dispatchers.IO) { orderVm.requestAntiIndulgeResult(params) }

                    // Only 1021 (toast) and 1 (continue) are handled. Any other status leaves the
                    // sheet unchanged.
                    when (result.status) {
                        1021 -> {
                            showToast(result.message)
                            return@launch
                        }

                        1 -> {
                            //已成年用户，判断是否需要刷新游戏余额
                            if (renterVO.renterDetailVO?.showBalance == true) {
                                val balanceParams = hashMapOf<String, String>()
                                balanceParams["shopId"] = renterVO.renterDetailVO?.shopId!!
                                balanceParams["gameCode"] = renterVO.renterDetailVO?.gameCode!!
                                balanceParams["serverCode"] = renterVO.renterDetailVO?.serverCode!!
                                balanceParams["nickname"] = renterVO.renterDetailVO?.ghzh!!
                                renterVO.renterDetailVO?.extend?.let {
                                    if (!TextUtils.isEmpty(it)) {
                                        balanceParams["extend"] = it
                                    }
                                }

                                val balanceResult =
                                    withContext(Dispatchers.IO) { orderVm.requestUdQueryBalance(balanceParams) }
                                // Only status 1 with data goes on to submit. Statuses 0 and 2 show
                                // a toast and stop, and other statuses do nothing.
                                when (balanceResult.status) {
                                    0 -> {
                                        showToast("页面参数异常,游戏余额刷新失败")
                                    }

                                    1 -> {
                                        if (balanceResult.data != null) {
                                            // toInt drops the fraction, so a balance of 12.7 shows
                                            // as 12 followed by the unit.
                                            findViewById<TextView>(R.id.tv_game_balance).text =
                                                "剩余${balanceResult.data.balance?.toInt()}${balanceResult.data.unit}"
                                            findViewById<BLLinearLayout>(R.id.bl_game_balance).visibility = View.VISIBLE
                                            enterSubmitOrder()
                                        } else {
                                            showToast("剩余油量解析异常")
                                            return@launch
                                        }
                                    }

                                    2 -> {
                                        showToast(balanceResult.message)
                                        return@launch
                                    }
                                }
                            } else {
                                //不需要刷新游戏余额，直接调起支付
                                enterSubmitOrder()
                            }
                        }
                    }
                }
            }

            R.id.tv_agreement -> {
                WebActivity.start(this, DisplayUtil.getString(R.string.platform_server_protocol))
            }

            // New orders go to the liveness check, while renewals skip it and go straight to the
            // renewal request. Both paths first need status 0 from the take-order status query,
            // which is keyed by orderId for renewals and by the account id otherwise.
            R.id.tv_recharge -> {
                switchPayLayout(0)
                lifecycleScope.launch(Dispatchers.Main) {
                    val params = hashMapOf<String, String>()
                    params["token"] = token
                    if (controllerVO.orderId.isNotEmpty()) {
                        params["orderId"] = controllerVO.orderId
                    } else {
                        params["takeOrderId"] = renterVO.renterDetailVO?.id!!
                    }


                    val result = withContext(Dispatchers.IO) { orderVm.requestTakeOrderStatus(params) }
                    when (result.status) {
                        0 -> {
                            if (controllerVO.orderId.isNotEmpty()) {
                                //续租订单
                                requestReletOrder()
                            } else {
                                //添加订单
                                isNeedLivenessCheck()
                            }
                        }

                        else -> {
                            // Any status other than 0 puts the order panel back, resets the pay
                            // choice to 0, and closes the sheet once the message dialog is
                            // confirmed.
                            switchPayLayout(0)
                            payType = 0

                            DialogHelper.showMsgDialog(
                                this@OrderDialogNewActivity, "提示", result.message, "确定", null, null
                            ) {
                                finish()
                            }

                        }
                    }
                }
            }

            R.id.hongbao_line -> {
                // Rent is the hourly price times the hours in BigDecimal, truncated to two places.
                // Example: 0.7 * 3 is passed as 2.10, where doubles would give 2.0999999999999996.
                val amount = BigDecimal.valueOf(renterVO.renterDetailVO?.pmoney!!).multiply(BigDecimal(renterVO.renterHours))
                amount.apply {
                    // The picker is opened with startActivity rather than for a result; its choice
                    // comes back through the bus observed in initEvent.
                    val intent = Intent(this@OrderDialogNewActivity, OrderRedPacketSelectActivity::class.java)
                    // Null when no packet is chosen yet.
                    intent.putExtra("redPacketId", renterVO.renterHongBaoVO?.redPacket?.id)
                    intent.putExtra("renterHaoId", renterVO.renterDetailVO?.id)
                    intent.putExtra("defaultMoney", this.setScale(2, BigDecimal.ROUND_DOWN).toDouble())
                    startActivity(intent)
                }
            }

            // payType values are 0 Alipay, 1 WeChat and 2 the huabei row. doRecharge sends the
            // same recharge type for 0 and 2 and tells them apart only in the analytics event.
            R.id.rv_wx -> {
                payType = 1
                findViewById<ImageView>(R.id.rb_pay_weixin).setImageResource(R.drawable.icon_checked)
                findViewById<ImageView>(R.id.rb_pay_alipay).setImageResource(R.drawable.icon_unchecked)
                findViewById<ImageView>(R.id.rb_pay_huabei).setImageResource(R.drawable.icon_unchecked)
            }

            R.id.rv_zfb -> {
                payType = 0
                findViewById<ImageView>(R.id.rb_pay_alipay).setImageResource(R.drawable.icon_checked)
                findViewById<ImageView>(R.id.rb_pay_weixin).setImageResource(R.drawable.icon_unchecked)
                findViewById<ImageView>(R.id.rb_pay_huabei).setImageResource(R.drawable.icon_unchecked)
            }

            R.id.rv_huabei -> {
                payType = 2
                findViewById<ImageView>(R.id.rb_pay_huabei).setImageResource(R.drawable.icon_checked)
                findViewById<ImageView>(R.id.rb_pay_alipay).setImageResource(R.drawable.icon_unchecked)
                findViewById<ImageView>(R.id.rb_pay_weixin).setImageResource(R.drawable.icon_unchecked)
            }

            // Starts the recharge with whichever pay option was picked last; it stays at 0 if the
            // user never tapped a row.
            R.id.btn_recharge_pay -> recharger.onRechargeListener(payType)

            // Toggles the extra payment options; updatePayBanner sets the starting state of this
            // toggle from each order response.
            R.id.tv_pay_more -> {
                if (findViewById<LinearLayout>(R.id.ll_pay_more).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_pay_more).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.ll_pay_more).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Renewals submit at once without a password. For new orders the password dialog closes a
     * loop: its listener stores pendingPassword and runs requestRenterAccountHealth, whose status
     * 0 calls back here, and that second pass submits because pendingPassword is now non-empty.
     */
    internal suspend fun enterSubmitOrder() {
        if (controllerVO.orderId.isNotEmpty()) {
            requestReletOrder()
            return
        }

        var haveQuickPay = getUserPrefs().get("user_has_quick_pay", false) as Boolean
        var havePayPassword = getUserPrefs().get("user_has_pay_password", false) as Boolean
        if (!haveQuickPay && pendingPassword.isEmpty()) {
            // Without quick pay and without a pay password the user is sent to set one and this
            // sheet closes, so the order has to be started again.
            if (!havePayPassword) {
                startActivity(Intent(this, SetPayPasswordActivity::class.java))
                finish()
                return
            } else {
                PayPasswordDialog.newInstance(DisplayUtil.getString(R.string.dialog_pay_password_title))
                    .run {
                        setListener(payPasswordListener)
                        showDialog(supportFragmentManager)
                    }
            }
        } else {
            // Quick pay submits with whatever password was last entered, empty before any entry;
            // after an entry the password goes on to the order.
            requestAddOrder(pendingPassword)
        }
    }

    /**
     * Status 0 continues to enterSubmitOrder. Status 1 shows the health dialog, whose callback
     * decides whether to go on. Any other status stops silently. The dialog needs a non-null
     * message.
     */
    internal suspend fun requestRenterAccountHealth() {
        val renterHealthMap = hashMapOf<String, String>()
        renterHealthMap["token"] = token
        renterHealthMap["hid"] = renterVO.renterDetailVO?.id!!
        renterHealthMap["rentHours"] = renterVO.renterHours.toString()
        if (controllerVO.orderId.isNotEmpty()) {
            renterHealthMap["orderId"] = controllerVO.orderId
        }

        var itHealth = withContext(Dispatchers.IO) { orderVm.requestRenterAccountHealth(renterHealthMap) }

        when (itHealth.status) {
            0 -> {
                enterSubmitOrder()
            }

            1 -> {
                RenterAccountHealthDialog.newInstance(itHealth.message!!).run {
                    setListener(accountHealthCallback)
                    showDialog(supportFragmentManager)
                }
            }
        }
    }

    /**
     * Builds the shared order fields. The red packet fields are added only when a discount
     * applies. refreshRenterView sets rentHongBaoMoney above zero only when a redPacket is chosen,
     * so the !! reads on that packet hold in that branch.
     */
    private fun getOrderParams(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["token"] = token
        map["actId"] = renterVO.renterDetailVO?.id!!
        map["rentWay"] = 1.toString()
        map["rentHours"] = renterVO.renterHours.toString()
        map["rentType"] = "1"
        map["is_use_zhima"] = "0"
        map["version"] = MainVM.VERSION_CODE.toString()
        map["paymoney"] = findViewById<TextView>(R.id.tv_fact_money).text.toString()
        if (renterVO.rentHongBaoMoney == 0.0) {
            map["hongbao"] = "0"
        } else {
            map["hongbao"] = "1"
            map["redenpay"] = renterVO.rentHongBaoMoney.toString()
            map["redenmoney"] = renterVO.renterHongBaoVO?.redPacket?.balance!!.toString()
            map["hongbao_id"] = renterVO.renterHongBaoVO?.redPacket?.id!!
        }
        return map
    }

    /**
     * paymoney is the formatted tv_fact_money text, so it includes the deposit. trade_no carries
     * whatever the last recharge stored in recharge.tradeNo. The password comes from the caller,
     * which is pendingPassword in every call here.
     */
    internal suspend fun requestAddOrder(password: String) {
        var orderMap = hashMapOf<String, String>()

        orderMap["token"] = token
        orderMap["actId"] = renterVO.renterDetailVO?.id!!
        orderMap["rentWay"] = "1"
        orderMap["rentHours"] = renterVO.renterHours.toString()
        orderMap["rentType"] = "1"
        orderMap["is_use_zhima"] = "0"
        orderMap["version"] = MainVM.VERSION_CODE.toString()
        orderMap["paymoney"] = findViewById<TextView>(R.id.tv_fact_money).text.toString()
        orderMap["password"] = password
        orderMap["trade_no"] = recharge.tradeNo
        diamondId?.let {
            orderMap["sid"] = it.toString()
        }

        if (renterVO.rentHongBaoMoney == 0.0) {
            orderMap["hongbao"] = "0"
        } else {
            orderMap["hongbao"] = "1"
            orderMap["redenpay"] = renterVO.rentHongBaoMoney.toString()
            orderMap["redenmoney"] = renterVO.renterHongBaoVO?.redPacket?.balance!!.toString()
            orderMap["hongbao_id"] = renterVO.renterHongBaoVO?.redPacket?.id!!
        }

        // Used only in failure reports: the shortfall amount from an earlier 2029/2030 response
        // wins over the displayed total.
        var payMoney = if (payMoneyText.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_fact_money).text.toString()
        } else {
            payMoneyText
        }
        val itOrder = withContext(Dispatchers.IO) { orderVm.requestAddOrder(orderMap) }
        // The banner is updated before the status dispatch, whatever the outcome. A null type
        // becomes the string "null", which matches neither "3" nor "1", so the options are
        // expanded and the banner is hidden.
        updatePayBanner(itOrder?.data?.ali_user_active_type.toString())
        when (itOrder?.status) {
            1 -> {
                StatService.onEvent(this, "zhwliteordersuccess", "success")

                Analytics.trackEventWithValues("极速版_支付成功", itOrder?.data?.hid.toString())

                // First-pay tracking parses the displayed total back into a Double, for example
                // "57.00" gives 57.0.
                if (itOrder?.data?.is_first == 1) {
                    FirstPayTracker.onFirstPaySuccess()
                    PaymentRecorder
                        .recordAmount(findViewById<TextView>(R.id.tv_fact_money).text.toString().toDouble())

                    // 上报转化
                    ConversionTracker.onPaid()
                }

                PageTracker.tracker.reportPageSuccess(controllerVO.pageFrom)
                val intent = Intent(this, OrderSuccessActivity::class.java)
                intent.putExtra("orderId", itOrder.data?.orderId!!)
                startActivity(intent)
                finish()
            }

            // A wrong password reopens the dialog with the same listener. The next entry
            // overwrites pendingPassword and repeats the account-health step before submitting
            // again.
            2019021101 -> {
                PayPasswordDialog.newInstance("密码错误，请输入支付密码").run {
                    setListener(payPasswordListener)
                    showDialog(supportFragmentManager)
                }
            }

            2019021103 -> {
                PayPasswordDialog.newInstance("超过支付限额:${itOrder.data?.pay_line},请输入支付密码)")
                    .run {
                        setListener(payPasswordListener)
                        showDialog(supportFragmentManager)
                    }
            }

            // Shortfall: the sheet stays open on the recharge panel instead of finishing, and the
            // amount to pay is kept for the recharge and for reports.
            2029, 2030 -> {
                payMoneyText = itOrder?.data?.need_pay_money!!
                switchPayLayout(1)
                bindRechargeView(itOrder.data)
            }

            2011, 2024 -> {
                // Both codes close the sheet. The report type is 2 with the trade number when
                // allowRefund is 1, and 3 with no trade number otherwise.
                if (itOrder.data?.allowRefund == 1) {
                    PageTracker.tracker.reportEvent(
                        OrderFailEvent(
                            2,
                            controllerVO.pageFrom,
                            payMoney,
                            recharge.tradeNo,
                            itOrder.message
                        )
                    )
                } else {
                    PageTracker.tracker.reportEvent(
                        OrderFailEvent(
                            3,
                            controllerVO.pageFrom,
                            payMoney,
                            "",
                            itOrder.message
                        )
                    )
                }

                finish()
            }

            20203 -> {
                PageTracker.tracker.reportError(
                    OrderErrorEvent(
                        controllerVO.pageFrom, 20203, itOrder.message
                    )
                )
                finish()
            }

            20412 -> {
                // The message is read from a nested data object for this code only.
                showToast(itOrder?.data?.data?.msg)
                finish()
            }

            else -> {
                PageTracker.tracker.reportEvent(
                    OrderFailEvent(
                        1,
                        controllerVO.pageFrom,
                        "",
                        "",
                        itOrder.message
                    )
                )
                finish()
            }
        }
    }

    /**
     * The renewal request carries only the order id, the rent type and the hours: no password, red
     * packet or payable amount. On success it opens the existing order's detail instead of the
     * success screen.
     */
    private suspend fun requestReletOrder() {
        var orderOldMap = hashMapOf<String, String>()
        orderOldMap["token"] = token
        orderOldMap["orderId"] = controllerVO.orderId
        orderOldMap["rentType"] = "1"
        orderOldMap["rentHours"] = renterVO.renterHours.toString()
        orderOldMap["version"] = MainVM.VERSION_CODE.toString()

        val itRelet = withContext(Dispatchers.IO) { orderVm.requestReletOrder(orderOldMap) }
        when (itRelet.status) {
            1 -> {
                StatService.onEvent(this, "zhwliterenewalsuccess", "success")
                PageTracker.tracker.reportPageSuccess(controllerVO.pageFrom)
                startActivity(
                    Intent(this, OrderDetailActivity::class.java).putExtra(
                        "orderId", controllerVO.orderId
                    )
                )
                finish()
            }
            /*支付金额不足*/ 2029, 2030 -> {
                // Same shortfall handling as requestAddOrder, except that binding is skipped when
                // data is null.
                payMoneyText = itRelet?.data?.need_pay_money!!
                switchPayLayout(1)
                itRelet.data?.let {
                    bindRechargeView(it)
                }
            }

            else -> {
                PageTracker.tracker.reportEvent(
                    OrderFailEvent(
                        1,
                        controllerVO.pageFrom,
                        "",
                        "",
                        itRelet.message
                    )
                )
                finish()
            }
        }
    }

    /**
     * The amount sent is the displayed total including the deposit. Statuses outside 0 to 3 do
     * nothing.
     */
    private suspend fun isNeedLivenessCheck() {
        var params = hashMapOf<String, String>()
        params["token"] = token
        params["hid"] = renterVO.renterDetailVO?.id!!
        params["type"] = "1"
        params["amount"] = findViewById<TextView>(R.id.tv_fact_money).text.toString()

        val itLiveness = withContext(Dispatchers.IO) { orderVm.isNeedLivenessCheck(params) }
        when (itLiveness.status) {
            //不需要验证
            0 -> {
                requestRenterAccountHealth()
            }

            //需要验证，调启面部识别
            1 -> {
                // The verify id from the response goes to the liveness screen, and the flow
                // resumes in onActivityResult under LIVENESS_CODE.
                val intent = Intent(this, LivenessActivity::class.java);
                intent.putExtra("verify_id", itLiveness.data?.get("verify_id"));
                intent.putExtra("token", token);
                intent.putExtra("userName", getUserPrefs().get("user_real_name", "") as String);
                startActivityForResult(intent, LIVENESS_CODE);
            }

            //不让支付
            2 -> {
                showToast(itLiveness.message)
            }

            //需要实名认证
            3 -> {
                startActivity(Intent(this, VerifyActivity::class.java))
            }
        }
    }

    /**
     * Type "3" collapses the extra options behind tv_pay_more and hides the banner. Any other type
     * expands the options, and only "1" can show the banner.
     */
    private fun updatePayBanner(userActiveType: String) {
        if ("3" == userActiveType) {
            //隐藏banner
            findViewById<TextView>(R.id.tv_pay_more).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_pay_more).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
            return
        } else {
            findViewById<TextView>(R.id.tv_pay_more).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_pay_more).visibility = View.VISIBLE
        }
        if ("1" == userActiveType) {
            //支付宝用户
            if (getAppPrefs().contains("app_ali_market_banner")) {
                getAppPrefs().getObject(
                    "app_ali_market_banner",
                    AdsDataVO::class.java
                )?.let { adsDataVo ->
                    findViewById<ImageView>(R.id.iv_banner).visibility = View.VISIBLE
                    Glide.with(this).load(adsDataVo.img_path)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(findViewById<ImageView>(R.id.iv_banner))
                    StatService.onEvent(this, "zhwlitepayalibanner1", "success")
                    findViewById<ImageView>(R.id.iv_banner).setOnClickListener(object : AdBannerClickListener(adsDataVo, this@OrderDialogNewActivity){
                        override fun onClick(v: View?) {
                            super.onClick(v)

                            // The click event name depends on which panel is showing, so
                            // order-panel and recharge-panel banner clicks are counted apart.
                            if (findViewById<LinearLayout>(R.id.order_line).visibility == View.VISIBLE){
                                StatService.onEvent(this@OrderDialogNewActivity, "zhwlitelistpayali1click", "success")
                            } else {
                                StatService.onEvent(this@OrderDialogNewActivity, "zhwlitepayali1click", "success")
                            }

                        }
                    })
                } ?: run {
                    findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_banner).visibility = View.GONE
        }

    }

    /**
     * 0 shows the order panel and 1 shows the recharge panel; any other value changes nothing.
     */
    private fun switchPayLayout(switchType: Int) {
        if (switchType == 0) {
            findViewById<LinearLayout>(R.id.order_line).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.recharge_line).visibility = View.GONE
        } else if (switchType == 1) {
            findViewById<LinearLayout>(R.id.order_line).visibility = View.GONE
            findViewById<LinearLayout>(R.id.recharge_line).visibility = View.VISIBLE
        }
    }

    /**
     * New orders start at szq hours, while renewals may add as little as 1; the maximum is hzq in
     * both cases. Only the lower bound is clamped here, and the hour buttons enforce the upper
     * one. Example: szq 3 with the default of 1 gives 3 hours.
     */
    private fun updateRentHours(hours: Int = 1) {
        if (controllerVO.orderId.isEmpty()) {
            renterVO.leastHours = renterVO.renterDetailVO?.szq?.toInt()!!
        } else {
            renterVO.leastHours = 1
        }
        renterVO.mostHours = renterVO.renterDetailVO?.hzq?.toInt()!!
        renterVO.renterHours = hours
        if (renterVO.renterHours <= renterVO.leastHours) {
            renterVO.renterHours = renterVO.leastHours
        }
        refreshRenterView(renterVO)
    }


    /**
     * A null value clears the packet data, and the next refresh then charges the full rent.
     */
    private fun applyRedPacket(renterHongBaoVO: RenterHongBaoVO?) {
        renterVO.renterHongBaoVO = renterHongBaoVO
        refreshRenterView(renterVO)
    }


    //重新刷新界面
    @SuppressLint("StringFormatInvalid")
    private fun refreshRenterView(renter: RenterVO) {
        findViewById<TextView>(R.id.tv_game_title).text = renter.renterDetailVO?.pn
        findViewById<TextView>(R.id.tv_game_server).text = renter.renterDetailVO?.gameServerName
        findViewById<TextView>(R.id.tv_shfs).text = renter.renterDetailVO?.shfs
        // The integer part of the price is enlarged: for 12.5 the text is "12.5", the dot is at
        // index 2, and "12" gets the 19dp size.
        val spannableString = SpannableString(renter.renterDetailVO?.pmoney.toString());
        val span = AbsoluteSizeSpan(19, true);
        spannableString.setSpan(
            span,
            0,
            renter.renterDetailVO?.pmoney.toString().indexOf("."),
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        findViewById<TextView>(R.id.tv_rent_item_amount).text = spannableString;
        var img2url = renter.renterDetailVO?.imgurl2.toString()
        // Any URL not starting with "https" gets "https:" in front, so a value beginning with "//"
        // becomes an https URL.
        if (!img2url.startsWith("https")) {
            img2url = "https:${img2url}"
        }
        Glide.with(this)
            .load(img2url)
            .placeholder(R.drawable.img_list_loading_default)
            .transform(RoundedCorners(DisplayUtil.dp2px(10.0f)))
            .into(findViewById<ImageView>(R.id.iv_game));
        findViewById<BLTextView>(R.id.tv_time_duration).text = renter.renterHours.toString()
        // The deposit applies only to new orders with bzmoney above zero. Otherwise it is reset to
        // 0.0 so it never adds to the total.
        if (controllerVO.orderId.isEmpty() && renter.renterDetailVO?.bzmoney!! > 0.0) {
            findViewById<LinearLayout>(R.id.yajin_line).visibility = View.VISIBLE
            renter.rentYaJinMoney = renter.renterDetailVO?.bzmoney!!
            findViewById<TextView>(R.id.tv_yajin_money).text = renter.rentYaJinMoney.toString()
        } else {
            findViewById<LinearLayout>(R.id.yajin_line).visibility = View.GONE
            renter.rentYaJinMoney = 0.0
        }

        val haoRentGives = renter.renterDetailVO?.haoRentGiveList

        if (!haoRentGives.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.ll_rent_give).visibility = View.VISIBLE

            // The sort works in place, reordering the detail's own list so the tags show in
            // ascending rent order.
            haoRentGives.sortWith(compareBy { it.rent })
            findViewById<TextView>(R.id.tv_give).visibility = View.GONE
            for (rentGiveVO in haoRentGives) {
                // Only an exact hour match triggers the offer text. With entries for 3 and 5
                // hours, choosing 4 hours shows none, and the first match in sorted order wins.
                if (rentGiveVO.rent == renter.renterHours) {
                    findViewById<TextView>(R.id.tv_give).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_give).text = "符合优惠活动${rentGiveVO.remark} ,送${rentGiveVO.give}小时"
                    break
                }
            }

            val rentGiveTagAdapter =
                object : TagAdapter<RentGiveVO>(haoRentGives) {
                    override fun getView(
                        parent: FlowLayout, position: Int, t: RentGiveVO
                    ): View {
                        val tv = LayoutInflater.from(this@OrderDialogNewActivity)
                            .inflate(
                                R.layout.item_rent_give_tag,
                                findViewById<TagFlowLayout>(R.id.tfl_rent_give),
                                false
                            ) as TextView
                        tv.text = "租${t.rent}送${t.give}"
                        return tv
                    }
                }
            findViewById<TagFlowLayout>(R.id.tfl_rent_give).adapter = rentGiveTagAdapter
        } else {
            findViewById<LinearLayout>(R.id.ll_rent_give).visibility = View.GONE
            findViewById<TextView>(R.id.tv_give).visibility = View.GONE
        }


        // Plain double multiplication; the two-decimal format on the total is the only rounding
        // applied.
        var baseRent = renter.renterDetailVO?.pmoney!! * renter.renterHours
        renter.rentFactMoney = baseRent

        renter.rentHongBaoMoney = 0.0
        if (renter.renterHongBaoVO == null || renter.renterHongBaoVO?.count!! <= 0) {
            renter.rentHongBaoMoney = 0.0
            renter.rentFactMoney = baseRent
        }

        //有红包但未选择
        var needShowHongBaoLine = false;
        // Packets are available but none is chosen: no discount, and the line is shown so the user
        // can open the picker.
        if (renter.renterHongBaoVO != null && renter.renterHongBaoVO?.count!! > 0 && renter.renterHongBaoVO?.redPacket == null) {
            renter.rentHongBaoMoney = 0.0
            renter.rentFactMoney = baseRent
            findViewById<TextView>(R.id.tv_red_package).text = "【不使用红包】"
            needShowHongBaoLine = true;
        }

        //已选择红包
        if (renter.renterHongBaoVO != null && renter.renterHongBaoVO?.count!! > 0 && renter.renterHongBaoVO?.redPacket != null) {
            if (renter.renterHongBaoVO?.redPacket?.rent_fee!! > baseRent) {
                //租赁时长金额不足
                renter.rentHongBaoMoney = 0.0
                renter.rentFactMoney = baseRent
                needShowHongBaoLine = false;
            }

            if (renter.renterHongBaoVO?.redPacket?.rent_fee!! <= baseRent) {
                //优先使用红包余额
                if (renter.renterHongBaoVO?.redPacket?.balance!! <= baseRent) {
                    renter.rentHongBaoMoney = renter.renterHongBaoVO?.redPacket?.balance!!
                    renter.rentFactMoney = baseRent - renter.renterHongBaoVO?.redPacket?.balance!!
                } else {
                    renter.rentHongBaoMoney = baseRent
                    renter.rentFactMoney = 0.0
                }
                findViewById<TextView>(R.id.tv_red_package).text =
                    "减${String.format("%.2f", renter.rentHongBaoMoney)}元"
                needShowHongBaoLine = true;
            }
        }

        if (needShowHongBaoLine) {
            findViewById<LinearLayout>(R.id.hongbao_line).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the row's space, so the sheet height does not jump when the line
            // toggles.
            findViewById<LinearLayout>(R.id.hongbao_line).visibility = View.INVISIBLE
        }

        // Example: 7.0 rent after discount plus a 50.0 deposit shows "57.00".
        findViewById<TextView>(R.id.tv_fact_money).text =
            String.format("%.2f", renter.rentFactMoney + renter.rentYaJinMoney)
    }


    //获取可用红包数量
    private fun requestHongBao() {
        //续租不显示红包
        if (controllerVO.orderId.isNotEmpty()) {
            return
        }

        val params = hashMapOf<String, String>()
        params["token"] = token
        params["hao_id"] = renterVO.renterDetailVO?.id!!
        params["amount"] = (renterVO.renterDetailVO?.pmoney!! * renterVO.renterHours).toString()
        params["version"] = MainVM.VERSION_CODE.toString()

        // Only status 1 applies, and it replaces any packet picked through the bus with what the
        // response carries. Each call observes a new LiveData, so responses apply in the order
        // they arrive.
        val observer: Observer<ApiResponse<RenterHongBaoVO>> = Observer {
            if (it.status == 1) {
                applyRedPacket(it?.data)
            }
        }
        orderVm.requestCountUseHongBaoNew(params).observe(this, observer)
    }


    /**
     * A null response leaves the panel untouched. Otherwise need_pay_money is stored for
     * doRecharge and each payment row is shown, hidden or disabled from its type flag.
     */
    private fun bindRechargeView(orderSuccessVO: OrderSuccessVO?) {
        if (orderSuccessVO != null) {
            recharge.needPayMoney = orderSuccessVO.need_pay_money
            findViewById<TextView>(R.id.tv_recharge_money).text =
                Html.fromHtml(orderSuccessVO.add_message)

            if (orderSuccessVO.alipayType == 0) {
                findViewById<RelativeLayout>(R.id.rv_zfb).visibility = View.GONE
            } else {
                // An empty hint hides the text view; setText still runs afterwards, but does not
                // make it visible again.
                if (orderSuccessVO.alipay_text.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_zfb_active).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_zfb_active).setText(orderSuccessVO.alipay_text)
            }

            if (orderSuccessVO.huabeiType == 0) {
                findViewById<RelativeLayout>(R.id.rv_huabei).visibility = View.GONE
            } else {
                if (orderSuccessVO.huabei_text.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_hb_active).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_hb_active).setText(orderSuccessVO.huabei_text)
            }

            // With wxpayType 0 the WeChat row stays visible but dimmed and not clickable, so
            // payType cannot be set to 1 from it.
            if (orderSuccessVO.wxpayType == 0) {
                findViewById<TextView>(R.id.tv_wx).setText("微信支付 (修复中,暂不可用)")
                findViewById<RelativeLayout>(R.id.rv_wx).setAlpha(0.5f);
                findViewById<RelativeLayout>(R.id.rv_wx).setEnabled(false);
            }
            // An empty WeChat hint is replaced with a default message on the response object
            // itself before it is shown.
            if (orderSuccessVO.wxpay_text.isNullOrEmpty()) {
                orderSuccessVO.wxpay_text = "温馨提示：如微信充值维护中，请前往个人中心钱包或官网进行微信充值。"
            }

            findViewById<TextView>(R.id.tv_wx_active).setText(orderSuccessVO.wxpay_text)
        }
    }


    /**
     * Current payment choice, starting at 0. It is set by the payment rows, reset to 0 on a failed
     * status check, and read by doRecharge.
     */
    private var payType = 0

    private val payPasswordListener = object : PayPasswordListener {
        override fun onPayPasswordInputComplete(password: String?) {
            // The password is stored before the health check because enterSubmitOrder, reached
            // through that check, submits only when pendingPassword is non-empty.
            pendingPassword = password!!
            lifecycleScope.launch(Dispatchers.Main) {
                loadingEvent.value = true
                requestRenterAccountHealth()
                loadingEvent.value = false
            }
        }

        override fun onForgetPayPasswordClick() {
            // A verified user is sent to set a new password and the sheet closes. Unverified users
            // get the quick-pay account instead, and the sheet stays open.
            var isRealNameVerify = getUserPrefs().get("user_verify", false) as Boolean;
            if (isRealNameVerify == true) {
                //已实名
                startActivity(
                    Intent(
                        this@OrderDialogNewActivity,
                        SetPayPasswordActivity::class.java
                    )
                );
                finish()
                return
            }

            //还没有实名认证,快速支付
            var params = hashMapOf<String, String>()
            lifecycleScope.launch(Dispatchers.Main) {
                params["token"] = token
                var result =
                    withContext(Dispatchers.IO) { orderVm.getUserQuickPayInfo(params) }
                when (result.status) {
                    1 -> {
                        var phone = result.data?.let {
                            it["phone"]
                        }
                        if (phone.isNullOrEmpty()) {
                            DialogHelper.showMsgDialog(
                                this@OrderDialogNewActivity,
                                "提示",
                                result.message,
                                "确定",
                                null,
                                null
                            )
                        } else {
                            DialogHelper.showMsgDialog(
                                this@OrderDialogNewActivity,
                                "提示",
                                "快速支付账号为${
                                    phone.replace(
                                        "(\\d{3})\\d{4}(\\d{4})".toRegex(),
                                        "$1****$2"
                                    )
                                }，密码为最近一笔快速支付成功的密码",
                                "确定",
                                null,
                                null
                            )
                        }
                    }

                    else -> {
                        DialogHelper.showMsgDialog(
                            this@OrderDialogNewActivity,
                            "提示",
                            result.message,
                            "确定",
                            null,
                            null
                        )
                    }

                }

            }


        }

        override fun onDismiss() {

        }

        // Resubmission after reconfirmation goes straight to requestAddOrder with the new
        // password, skipping the account-health step. Its forgot-password option always goes to
        // set a password and closes the sheet.
        override fun onPayReconfirm(msg: String?) {
            PayPasswordDialog.newInstance(msg!!).run {
                setListener(object : PayPasswordListener {
                    override fun onPayPasswordInputComplete(password: String?) {
                        //重新提交订单
                        pendingPassword = password!!;
                        lifecycleScope.launch(Dispatchers.Main) {
                            requestAddOrder(pendingPassword)
                        }
                    }

                    override fun onForgetPayPasswordClick() {
                        startActivity(
                            Intent(
                                this@OrderDialogNewActivity,
                                SetPayPasswordActivity::class.java
                            )
                        )
                        finish()
                    }

                    override fun onDismiss() {

                    }

                    override fun onPayReconfirm(msg: String?) {
                    }

                })
                showDialog(supportFragmentManager)
            }
        }

    }

    /**
     * 1 opens the balance list and leaves this sheet open, 2 does nothing, and 3 goes on to
     * enterSubmitOrder and so to password or submission.
     */
    private val accountHealthCallback = object : RenterAccountHealthDialog.RenterAccountListener {
        override fun onHealthCheckListener(type: Int) {
            when (type) {
                1 -> startActivity(
                    Intent(
                        this@OrderDialogNewActivity,
                        BalanceListActivity::class.java
                    )
                )

                2 -> {

                }

                3 -> {
                    lifecycleScope.launch(Dispatchers.Main) {
                        enterSubmitOrder()
                    }
                }


            }

        }

    }

    /**
     * Every branch reports an event (type 4, 5 or 6 for payType 0, 1 or 2) before startRecharge.
     * Only Alipay also installs a completion callback.
     */
    private val recharger = object : RechargeListener {
        // doRecharge reads the payType field, not this parameter. They agree on the
        // btn_recharge_pay click, which passes the field.
        override fun onRechargeListener(payType: Int) {
            when (payType) {
                0 -> {
                    AliPayParam.payCallback = object : Callback<Boolean> {
                        override fun onCallback(data: Boolean?) {
                            // A completion that arrives while the app is in the background opens
                            // no confirmation screen.
                            if (mApplication.isRunBackground) {
                                return
                            }
                            startActivity(
                                Intent(
                                    this@OrderDialogNewActivity,
                                    ConfirmPayActivity::class.java
                                ).putExtra("rechargeVO", recharge)
                            )
                        }

                    }
                    PageTracker.tracker.reportEvent(
                        OrderFailEvent(
                            4,
                            controllerVO.pageFrom,
                            payMoneyText,
                            recharge.tradeNo,
                            "用户选择支付类型:${payType}"
                        )
                    )

                }

                1 -> {
                    PageTracker.tracker.reportEvent(
                        OrderFailEvent(
                            5,
                            controllerVO.pageFrom,
                            payMoneyText,
                            recharge.tradeNo,
                            "用户选择支付类型:${payType}"
                        )
                    )
                }

                2 -> {
                    PageTracker.tracker.reportEvent(
                        OrderFailEvent(
                            6,
                            controllerVO.pageFrom,
                            payMoneyText,
                            recharge.tradeNo,
                            "用户选择支付类型:${payType}"
                        )
                    )
                }

            }
            startRecharge()
        }

    }

    /**
     * Launches on lifecycleScope, so a recharge request still running when the activity is
     * destroyed is cancelled with it.
     */
    private fun startRecharge() {
        lifecycleScope.launch {
            doRecharge()
        }
    }

    /**
     * needPayMoney has to be set by an earlier shortfall response, because the !! fails otherwise.
     * Alipay and the huabei row share one type value, and WeChat uses another.
     */
    private suspend fun doRecharge() {
        var params = hashMapOf<String, String>()
        params["token"] = token
        params["money"] = recharge.needPayMoney!!

        params["pay_source"] = "218"
        var realType = ""
        when (payType) {
            0, 2 -> {
                realType = "2"
            }

            1 -> {
                realType = "4"
            }
        }
        params["type"] = realType

        val result =
            withContext(Dispatchers.IO) { orderVm.requestRechargePay(params) }
        when (result.status) {
            1 -> {
                // Kept so that the next requestAddOrder and the failure reports can quote this
                // recharge.
                recharge.tradeNo = result.data?.trade_no!!
                when (payType) {
                    0, 2 -> {
                        // The response type chooses the launch method: 101 opens the QR screen and
                        // 103 runs the native SDK; anything else only shows a toast.
                        when (result.data?.type) {
                            101     /*支付宝二维码*/ -> {
                                startActivity(
                                    Intent(
                                        this,
                                        PayQrcodeActivity::class.java
                                    )
                                        .putExtra("trade_no", result.data.trade_no)
                                        .putExtra("paytype", 2)
                                        .putExtra("code", result.data.data.toString())
                                )
                            }

                            103    /*支付宝app支付*/ -> {
                                payByAliNative(result.data.data.toString())
                            }

                            else -> {
                                showToast("支付方式错误,支付宝暂不支持:${result.data?.type}")
                            }
                        }

                    }

                    1 -> {
                        // For WeChat the response type picks QR code, app, mini program, H5 or an
                        // external browser; app and mini program need non-null data.
                        when (result.data?.type) {
                            101     /*微信二维码支付*/ -> {
                                startActivity(
                                    Intent(
                                        this@OrderDialogNewActivity,
                                        PayQrcodeActivity::class.java
                                    ).apply {
                                        putExtra("trade_no", result.data.trade_no)
                                        putExtra("paytype", 4)
                                        putExtra("code", result.data.data.toString())
                                    }
                                )
                            }

                            104 /*微信App支付*/ -> {
                                result.data?.data?.let {
                                    WxPayLauncher.launchApp(this, it);
                                }
                            }

                            10502   /*微信小程序支付*/ -> {
                                result.data?.data?.let {
                                    WxPayLauncher.launchMiniProgram(this, it);
                                }
                            }

                            10501   /*微信H5支付*/ -> {
                                WxPayLauncher
                                    .launchWebUrl(this@OrderDialogNewActivity, result.data.data.toString())
                            }

                            103 /*跳转浏览器支付*/ -> {
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(result.data.data.toString()))
                                    // Checking that something can handle the intent avoids
                                    // starting an activity nobody can handle. Any exception is
                                    // only printed, so the sheet stays open.
                                    if (intent.resolveActivity(packageManager) != null) {
                                        startActivity(intent)
                                    } else {
                                        // 没有安装浏览器应用
                                        showToast("请安装浏览器,再发起支付，或使用支付宝支付")
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace();
                                }
                            }

                            else -> {
                                showToast("支付方式错误,微信暂不支持:${result.data?.type}")
                            }

                        }

                    }

                    else -> {
                        showToast("支付方式错误,未知支付类型:${result.data?.type}")
                    }
                }
            }

            else -> {
                showToast(result.message)
            }
        }


    }


    /**
     * payV2 blocks until the SDK returns, so it runs on the IO dispatcher. The resultStatus string
     * only picks a toast; nothing here submits the order or closes the sheet.
     */
    private suspend fun payByAliNative(data: String) {
        val pay_result = withContext(Dispatchers.IO) {
            PayTask(this@OrderDialogNewActivity).payV2(data, true)
        }
        if (pay_result == null) {
            showToast("支付失败:支付结果解析错误")
        } else {
            when (pay_result["resultStatus"]) {
                "9000" -> {
                    showToast("支付成功")
                }

                "8000" -> {
                    showToast("支付正在确认")
                }

                "4000" -> {
                    showToast("支付失败:支付码支付失败")
                }

                "6001" -> {
                    showToast("支付取消")
                }

                "6002" -> {
                    showToast("支付失败:网络连接错误")
                }

                else -> {
                    showToast("支付失败:支付结果解析错误")
                }
            }

        }
    }
}
