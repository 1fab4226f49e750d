/*
 * Drives the rent screen against a fresh replacement server. Each test logs a seeded phone in,
 * stores the pay-password and quick-pay flags, loads the account detail from the server and starts
 * the screen with it. It then taps through and waits, via TestSupport.waitFor, for the expected
 * screen, dialog, toast or amount while background requests land. Home screens a test starts are
 * closed after it, so their listeners do not outlive the test.
 */
package com.quamedex.zhw.lite

import android.content.Intent
import android.view.View
import android.os.SystemClock
import android.widget.*
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.quamedex.zhw.lite.TestSupport.call
import com.quamedex.zhw.lite.TestSupport.waitFor
import com.quamedex.zhw.lite.bus.event.OrderFailEvent
import com.quamedex.zhw.lite.e.*
import com.quamedex.zhw.lite.report.PageTracker
import com.quamedex.zhw.lite.ui.order.*
import com.quamedex.zhw.lite.ui.personinfo.PayPasswordDialog
import com.quamedex.zhw.lite.vo.RenterDetailVO
import com.quamedex.zhw.lite.widget.dialog.OrderFailDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*

/** Renting an account on the replacement server. */
@RunWith(RobolectricTestRunner::class)
class OrderDialogNewActivityTest {
    // JUnit builds a new instance for every test method, so each test gets its own server with the
    // seed state.
    private val server = TestSupport.startServer()
    private lateinit var a: FragmentActivity

    @After
    fun closeHomes() = TestSupport.closeHomes()

    // Returns the login token and leaves the started screen in a; orderId is passed as the OrderId
    // extra only when given, as the renewal test does.
    private fun open(phone: String, id: String, quick: Boolean = false, orderId: String? = null) = TestSupport.login(phone).also {
        PrefsStore(PrefsScope.USER).apply { put("user_has_pay_password", true); put("user_has_quick_pay", quick) }
        val vo = Gson().fromJson(call("api/account/detail?id=$id")["data"], RenterDetailVO::class.java)
        a = Robolectric.buildActivity(OrderDialogNewActivity::class.java, Intent()
            .putExtra("RenterDetailVO", vo).putExtra("PageFrom", "MainActivity").putExtra("OrderId", orderId)).setup().get()
    }

    // Reads from the activity's decor view by default; pass a dialog's view to read inside that
    // dialog.
    private fun text(id: Int, v: View = a.window.decorView) = v.findViewById<TextView>(id).text.toString()
    private fun tap(id: Int, v: View = a.window.decorView) = v.findViewById<View>(id).run { SystemClock.sleep(1000); performClick() }
    // Waits until a fragment of type T is attached and returns the view of the last one, so a
    // dialog shown a second time yields the newest instance; requireView throws if it has no view.
    private inline fun <reified T> shown(on: FragmentActivity = a) = on.supportFragmentManager.run {
        until { fragments.any { it is T } }
        fragments.last { it is T }.requireView()
    }

    private fun until(done: () -> Boolean) = assertTrue(waitFor(done = done))
    // Checks the next started activity by class name; reading nextStartedActivity takes it off the
    // shadow's queue, so each expected start needs its own check.
    private inline fun <reified T> opens() = until { Shadows.shadowOf(a).nextStartedActivity?.component?.className == T::class.java.name }

    // Checks the dialog's title, types the password and taps OK inside that same dialog.
    private fun password(title: String, pwd: String) = shown<PayPasswordDialog>().let {
        assertEquals(title, text(R.id.tv_title, it))
        it.findViewById<EditText>(R.id.et_pay_password).setText(pwd)
        tap(R.id.btn_ok, it)
    }

    @Test
    fun passwordUserRentsAfterWrongOne() {
        open("13800000001", "h1001")
        tap(R.id.btn_rent)
        password("请输入支付密码", "000000")
        // After 000000 the password dialog comes back with a different title, and 123456 then goes
        // through to the success screen.
        password("密码错误，请输入支付密码", "123456")
        opens<OrderSuccessActivity>()
    }

    @Test
    fun hoursInLimitsTotalIsRentLessPacketPlusDeposit() {
        open("13900000009", "h1001")
        until { text(R.id.tv_fact_money) == "8.00" } // 2 h x 2.5 - 2 + 5
        // The screen opens at 2 hours, and one tap on minus leaves 2, so that is the floor; thirty
        // taps on plus stop at 24, the ceiling.
        tap(R.id.iv_order_m)
        assertEquals("2", text(R.id.tv_time_duration))
        repeat(30) { tap(R.id.iv_order_a) }
        assertEquals("24", text(R.id.tv_time_duration))
        until { text(R.id.tv_fact_money) == "59.00" } // 60 - 6 + 5
    }

    @Test
    fun shortBalanceShowsOwedAndAlipayIsUnpaid() {
        open("13800000002", "h2002", true)
        tap(R.id.btn_rent)
        // The owed amount 7.50 must be in the recharge text once the recharge line is shown.
        until { a.findViewById<View>(R.id.recharge_line).isShown && text(R.id.tv_recharge_money).contains("7.50") }
        // With PayTask.testResultStatus left unset, the PayTask stub answers 6001, so this payment
        // ends in the toast awaited below.
        tap(R.id.rv_zfb)
        tap(R.id.btn_recharge_pay)
        until { ShadowToast.getTextOfLatestToast() == "支付取消" }
    }

    @Test
    fun quickPayUserRents() {
        open("13800000002", "h1003", true)
        tap(R.id.btn_rent)
        opens<OrderSuccessActivity>()
    }

    @Test
    fun renewalSkipsDepositOpensDetail() {
        val token = open("13800000001", "h2001", orderId = "O1001")
        // The order for h2001 is placed on the server directly, after the screen is built. The
        // screen is then expected to show 3.00 with no deposit and to open the order detail rather
        // than the success screen.
        call("api/order/add", "token=$token&actId=h2001&rentHours=2&password=123456")
        assertEquals("3.00", text(R.id.tv_fact_money))
        tap(R.id.btn_rent)
        opens<OrderDetailActivity>()
    }

    @Test
    fun failureFromHomeShowsFailDialogAndRefund() {
        // Another user takes h1002 first, so the quick-pay user's rent below fails.
        call("api/order/add", "token=${TestSupport.login("13800000001")}&actId=h1002&rentHours=1&password=123456")
        val token = open("13800000002", "h1002", true)
        // Started before the tap, so the failure dialog has a home screen to appear on.
        val home = TestSupport.home()
        tap(R.id.btn_rent)
        assertEquals("该账号已被租用，请选择其他账号", text(R.id.tv_error_msg, shown<OrderFailDialog>(home)))
        tap(R.id.btn_right, shown<OrderFailDialog>(home))
        val trade = call("api/wallet/recharge", "token=$token&money=5&type=2")["data"].asJsonObject["trade_no"].asString
        server.payTrade(trade)
        // The test reports the fail event itself, with 5.00 and the trade it just paid on the
        // server; the left button then leads to the refund dialog.
        PageTracker.tracker.reportEvent(OrderFailEvent(2, "MainActivity", "5.00", trade, "下单失败"))
        tap(R.id.btn_left, shown<OrderFailDialog>(home))
        shown<OrderRefundDialog>(home)
        // NetworkTest counts on a 20.00 wallet for this phone; after the refund the same balance
        // is expected.
        assertEquals("20.00", call("api/wallet/money?token=$token")["data"].asJsonObject["money"].asString)
    }
}
