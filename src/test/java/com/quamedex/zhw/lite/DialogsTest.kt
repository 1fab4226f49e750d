/*
 * Shows dialogs over a SettingActivity and checks their text, taps and results, with time driven
 * by hand: tick idles the main looper, show attaches a dialog and returns its view after one tick,
 * and tap clicks and then idles a second. The first test starts its own server, logs in and orders
 * through its HTTP API, and ends by starting the shared server again.
 */
package com.quamedex.zhw.lite

import android.os.Looper
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.R.id.*
import com.quamedex.zhw.lite.bus.event.OrderFailEvent
import com.quamedex.zhw.lite.e.*
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.ui.main.SettingActivity
import com.quamedex.zhw.lite.ui.order.*
import com.quamedex.zhw.lite.vo.*
import com.quamedex.zhw.lite.widget.*
import com.quamedex.zhw.lite.widget.dialog.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import stubserver.StubServer
import java.net.URL
import java.time.Duration
import com.quamedex.zhw.lite.ui.order.QuickStartRepairDialog as OrderRepair
import com.quamedex.zhw.lite.widget.dialog.QuickStartRepairDialog as WidgetRepair

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    private val a by lazy { Robolectric.buildActivity(SettingActivity::class.java).setup().get() }
    private fun tick(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Each of up to 41 rounds idles a second and then polls for up to 300 ms; any stops at the
     * first success, so false means the condition failed in every round.
     */
    private fun until(c: () -> Boolean) = (0..40).any { tick(1000); TestSupport.waitFor(300, c) }
    private fun show(d: BaseDialogFragment) = d.run { showDialog(a.supportFragmentManager); tick(); requireView() }
    private fun View.tap(id: Int) = findViewById<View>(id).performClick().also { tick(1000) }
    private fun View.text(vararg ids: Int) = ids.joinToString(" ") { findViewById<TextView>(it).text }
    private fun closed(vararg d: BaseDialogFragment) = d.none { it.isAdded }

    /** Own server: other tests rent every seeded account. */
    @Test
    fun repairDialogsClimbAndStopAtServersResult() {
        // With the choreographer paused, frame callbacks run only as tick advances the looper, so
        // ring values are read at known moments.
        ShadowChoreographer.setPaused(true)
        val s = StubServer.start(0)
        System.setProperty("zhw.base.url", s.url)
        // Calls a server endpoint directly and returns the first run of word characters after
        // "key":" in the reply, e.g. the token from the login; the !! fails the test when the key
        // is missing.
        fun field(path: String, key: String) = Regex("\"$key\":\"(\\w+)").find(URL(s.url + "api/" + path).readText())!!.groupValues[1]
        val t = field("user/login/phone?loginToken=oneclick:13800000001", "token")
        PrefsStore(PrefsScope.USER).put("user_token", t)
        val o = field("order/add?token=$t&actId=h2002&rentHours=1&password=123456", "orderId")
        var done = 0
        // r is built from the repair/start reply. The other three take the order id, except the
        // last, which takes O0 instead; the later asserts expect that one to end unsuccessfully.
        val r = RepairDialog.newInstance(ApiResponse(1, "", field("repair/start?token=$t&orderId=$o", "data")))
        r.setListener(object : RepairDialog.CompletionListener { override fun onComplete() { done++ } })
        val d = listOf(r, WidgetRepair.newInstance(o, "1", GameInfoVO()), OrderRepair.newInstance(QQAutoLoginVO(o)),
            OrderRepair.newInstance(QQAutoLoginVO("O0")))
        val v = d.map { show(it) }
        fun ring(i: Int) = v[i].findViewById<CircleProgress>(circle_progress_bar).value
        tick(4000)
        // Four seconds in, every ring must sit between 5 and 50, and r must then report
        // completion.
        assertTrue(v.indices.all { ring(it) in 5f..50f } && until { done > 0 })
        assertTrue((0..2).all { ring(it) == 100f } && (1..2).all { v[it].text(tv_title) == "修复成功" })
        assertTrue(v[3].text(tv_title) == "修复未成功" && ring(3) < 100f)
        // A result ends the polling: no second result, and a hidden dialog stays hidden.
        (1..2).forEach { d[it].dialog!!.hide() }
        // Hiding, not dismissing, keeps the dialogs added, so a later result that showed them
        // again, or a second onComplete, would make until true.
        assertFalse(until { done > 1 || (1..2).any { d[it].dialog!!.isShowing } })

        val wx = WXQuickLoginDialog.create(o, "com.tencent.tmgp.pubgmhd")
        val qq = QQAutoLoginDialog.newInstance(QQAutoLoginVO(o, "1"))
        listOf(wx, qq).forEach { it.showDialog(a.supportFragmentManager) }
        assertTrue(until { closed(wx, qq) } && ShadowToast.showedToast("微信未登录，无法快速登录，请先登录微信"))
        s.stop()
        // Replaces the stopped server for the tests that follow.
        TestSupport.startServer()
    }

    @Test
    fun otherDialogsAndCountdown() {
        val h = OrderDetailSHHelpDialog.newInstance(3)
        var v = show(h)
        assertEquals(listOf(R.drawable.img_sh_help1, R.drawable.img_sh_help2, R.drawable.img_sh_help3),
            (1..3).map { shadowOf(v.findViewById<ImageView>(iv_hint).drawable).createdFromResId.also { v.tap(tv_hint) } })
        var calls = ""
        val l = LogoutDialog().apply { setListener(object : LogoutDialog.LogoutListener { override fun onConfirm() { calls += "ok " } }) }
        show(l).run { tap(btn_sure); tap(btn_cancle) }
        val head = object : ModifyHeadDialog.ModifyHeadListener {
            override fun onCameraSelected() { calls += "camera " }
            override fun onAlbumSelected() { calls += "album" }
        }
        val m = listOf(tv_camera, tv_album).map { id -> ModifyHeadDialog().also { it.setListener(head); show(it).tap(id) } }
        // The string records call order: confirm fired once, cancel added nothing, and each
        // ModifyHeadDialog reported only the choice tapped on it.
        assertEquals("ok camera album", calls)
        mapOf(1 to "温馨提示 好的", 102 to "温馨提示 去实名", 103 to "信息异常！ 查看实名信息").forEach { (k, t) ->
            assertEquals("$t m", show(BirthDayVerifyDialog.newInstance(k, "m")).text(tv_title, btn_ok, tv_content))
        }

        val g = GameSwitchDialog.newInstance((1..13).map { AppGameDaoVO(it, "g$it") })
        v = show(g)
        val rv = v.findViewById<RecyclerView>(recycler_game)
        // Thirteen games give 6 children on the first page and 3 indicator items, matching pages
        // of 6: 13 / 6 rounds up to 3.
        assertEquals(6 to 3, rv.childCount to v.findViewById<RecyclerView>(recyclerView_indicator).adapter!!.itemCount)
        var got: AppGameDaoVO? = null
        LiveEventBus.get("switch_game", AppGameDaoVO::class.java).observeForever { got = it }
        // One width of scroll reaches the second page, whose first child is game 7; its click must
        // post that game on switch_game.
        rv.scrollBy(rv.width, 0)
        rv.getChildAt(0).performClick()
        tick()
        assertEquals("g7", got?.title)

        show(OrderFailDialog.newInstance(OrderFailEvent(3, "", "5.00", "", "失败"))).run {
            assertEquals("失败 5.00 查看余额", text(tv_error_msg, tv_money, btn_left))
            tap(btn_left)
        }
        assertTrue(shadowOf(a).nextStartedActivity.component!!.className.endsWith(".MyWalletActivity"))
        // Shown again while it is shown, a dialog is shown anew.
        val refund = OrderRefundDialog.newInstance(0, "无")
        repeat(2) { assertEquals("申请退款失败 无", show(refund).text(tv_title, tv_msg)) }
        assertTrue(refund.dialog!!.isShowing)
        val f = OrderFractionHintDialog()
        show(f).tap(tv_close)
        val r = RenterAccountHealthDialog.newInstance("低")
        show(r).run { assertEquals("低", text(tv_error_msg)); tap(btn_cancel) }
        assertTrue(closed(h, l, g, f, r, *m.toTypedArray()))

        val c = MainAccountDownTimerView(a, Robolectric.buildAttributeSet().build())
        // 90061000 ms = 86400000 + 3600000 + 60000 + 1000, i.e. one day, one hour, one minute and
        // one second, which is the first reading; each later reading follows a 1000 ms tick.
        c.startCountDown(90061000, object : MainAccountDownTimerView.CountDownCallback { override fun onFinish() {} })
        assertEquals(listOf("1天01:01:01", "1天01:01:00", "1天01:00:59"),
            (1..3).map { (0 until c.childCount).joinToString("") { (c.getChildAt(it) as TextView).text }.also { tick(1000) } })
    }
}
