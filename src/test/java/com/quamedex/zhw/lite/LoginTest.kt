/*
 * Logs in through JVAuthActivity against the shared server and checks the stored user prefs, the
 * home activity's nickname, and which dialog home shows after login. codeSent opens the login
 * screen and requests a code for a phone. The test reads that code back from the server with
 * smsCode, and submit types a code and taps login; each tap first moves the clock on.
 */
package com.quamedex.zhw.lite

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.ui.main.JVAuthActivity
import com.quamedex.zhw.lite.ui.main.MainActivity
import com.quamedex.zhw.lite.ui.personinfo.RealNameVerifyDialog
import com.quamedex.zhw.lite.util.StringUtil
import com.quamedex.zhw.lite.vo.AdsDataVO
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.IndexAdDialog
import com.quamedex.zhw.lite.widget.dialog.RedPackageDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Login against the replacement server, and what home shows then. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Created with the test instance, and JUnit makes one instance per test method, so every test
     * starts with the server running.
     */
    private val server = TestSupport.startServer()
    /**
     * A getter, so each read builds a fresh PrefsStore instead of holding one made before the
     * login.
     */
    private val prefs get() = PrefsStore(PrefsScope.USER)

    @After
    fun closeHomes() = TestSupport.closeHomes()

    /** A tap a second after the previous one (quicker taps are dropped). */
    private fun tap(a: FragmentActivity, id: Int) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        a.findViewById<TextView>(id).performClick()
    }

    private fun home() = TestSupport.home()
    private fun nickname(main: MainActivity) = main.findViewById<TextView>(R.id.tv_nickname).text.toString()
    private fun shows(main: MainActivity, p: (Fragment) -> Boolean) =
        TestSupport.waitFor { main.supportFragmentManager.fragments.any(p) }

    /** The login screen, a code requested for [phone]. */
    private fun codeSent(phone: String) = Robolectric.buildActivity(JVAuthActivity::class.java).setup().get().also {
        it.findViewById<EditText>(R.id.et_phone).setText(phone)
        tap(it, R.id.tv_get_code)
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "验证码已发送" })
    }

    private fun submit(a: JVAuthActivity, code: String) {
        a.findViewById<EditText>(R.id.et_code).setText(code)
        tap(a, R.id.btn_login)
    }

    @Test
    fun codeLoginStoresUserClosesAndHomeShowsIt() {
        val main = home()
        val a = codeSent("13800000001")
        val code = server.smsCode("13800000001")!!
        // 000000 unless that is the real code, so the submitted code always differs from it; the
        // screen must then stay open.
        submit(a, if (code == "000000") "111111" else "000000")
        assertTrue(TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" })
        assertFalse(a.isFinishing)

        submit(a, code)
        assertTrue(TestSupport.waitFor { a.isFinishing })
        assertTrue(prefs["user_login_state", false] as Boolean)
        assertEquals("10001", prefs["user_id", ""])
        // The stored token must equal the copy in App.memoryCache.
        assertEquals(App.memoryCache.userToken, prefs["user_token", ""])
        assertEquals("玩家阿杰", prefs["user_alias", ""])
        assertEquals(1, prefs["user_verify_status", 0])
        assertEquals(StringUtil.mask("玩家阿杰"), nickname(main))
        // Verified, adult, no new-user packets: the login ad is the one popup, on home.
        assertTrue(shows(main) { it is IndexAdDialog && it.arguments?.getParcelable<AdsDataVO>("data")?.id == "ad1" })
    }

    @Test
    fun packetsGivenSinceTheLastLoginPopUpOnce() {
        val main = home()
        // Logs the same number in twice: only the first pass must pop up the red-packet dialog,
        // and the second only the login ad.
        for (first in listOf(true, false)) {
            val a = codeSent("13800000006")
            submit(a, server.smsCode("13800000006")!!)
            assertTrue(TestSupport.waitFor { a.isFinishing })
            // Either popup ends the wait; the assert after it tells which one came.
            val afterLogin = { f: Fragment -> f is RedPackageDialog || f is IndexAdDialog && f.getAdsData()?.id == "ad1" }
            assertTrue(shows(main, afterLogin))
            val popup = main.supportFragmentManager.fragments.first(afterLogin)
            assertEquals(first, popup is RedPackageDialog)
            if (first) assertEquals(listOf("¥4", "回归无门槛红包", "无门槛使用", "¥5", "回归满12减5", "租金满12元可用"),
                TestSupport.visibleTexts(popup.requireView().findViewById(R.id.rv_red_package)))
            (popup as BaseDialogFragment).dismiss()
            // Waits for the popup to detach so the next pass does not find it again.
            TestSupport.waitFor { !popup.isAdded }
        }
    }

    @Test
    fun drawerTipAndNewUserPopup() {
        val main = home()
        // As a guest, tv_mp opens a dialog whose positive button must start JVAuthActivity.
        tap(main, R.id.tv_mp)
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.button1).performClick()
        assertTrue(TestSupport.waitFor { shadowOf(main).peekNextStartedActivity()?.component?.className == JVAuthActivity::class.java.name })

        // A new number gets red packets, but with no real name the real-name prompt wins.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        val a = codeSent(phone)
        submit(a, server.smsCode(phone)!!)
        assertTrue(TestSupport.waitFor { a.isFinishing })
        assertEquals("1", prefs["user_rp_state", ""])
        assertTrue(shows(main) { it is RealNameVerifyDialog })
        assertFalse(main.supportFragmentManager.fragments.any { it is RedPackageDialog })
        // A new user's nickname is the masked default text followed by the last four digits of the
        // phone.
        assertEquals(StringUtil.mask("用户" + phone.takeLast(4)), nickname(main))
    }
}
