/*
 * Runs VerifyActivity as a freshly logged-in user against a new replacement server. It checks, in
 * order: the guide link appearing, the submit button's enabled state and alpha as the fields
 * change, two refused IDs, and the accepted adult ID with its stored prefs and RESULT_OK. It ends
 * with the read-only screen shown on reopening. The login is done by direct HTTP and only the
 * token pref is written. Each tap first advances the paused main looper by a second, and each
 * submit clears ShadowToast so that the toast read back is the one that submit produced.
 */
package com.quamedex.zhw.lite

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.ui.personinfo.VerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Real-name verification against the replacement server, as a new user fills it in. */
@RunWith(RobolectricTestRunner::class)
class VerifyActivityTest {
    private lateinit var server: StubServer
    /**
     * A new PrefsStore is made on every access to prefs.
     */
    private val prefs get() = PrefsStore(PrefsScope.USER)

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    /** Logs a new phone number in on the server, as the login screen would, and keeps the token. */
    private fun loginNewUser() {
        // The last eight digits of nanoTime are padded to eight and put after 139; for example,
        // nanoTime 987654321 gives 87654321 and the phone 13987654321.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        // The GET's answer is discarded; only the code the server now holds for this phone is used
        // below.
        URL("${server.url}api/user/sms_code?phone=$phone").readText()
        val c = URL("${server.url}api/user/login/phone").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("phone=$phone&code=${server.smsCode(phone)}".toByteArray()) }
        val json = Gson().fromJson(c.inputStream.reader().readText(), JsonObject::class.java)
        // Only the token is stored, unlike TestSupport.login, which also sets the login state,
        // user id and memory cache.
        prefs.put("user_token", json["data"].asJsonObject["token"].asString)
    }

    /** A tap, a second after the previous one (the listener drops quicker taps). */
    private fun tap(v: View) {
        // Moves the looper's clock on a second and runs the tasks that fall due, so the click is
        // not within a second of the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        v.performClick()
    }

    private fun submitAndWaitToast(a: Activity, name: String, card: String): String? {
        // Without the reset, a toast from the previous submit would satisfy the wait at once. If
        // no toast comes, waitFor's result is ignored here, null is returned and the caller's
        // assertEquals fails.
        ShadowToast.reset()
        a.findViewById<EditText>(R.id.et_name).setText(name)
        a.findViewById<EditText>(R.id.et_card_id).setText(card)
        tap(a.findViewById(R.id.btn_submit))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun submitEnablesOnTextRefusesMinorAndStoresAdult() {
        loginNewUser()
        val a = Robolectric.buildActivity(VerifyActivity::class.java).setup().get()
        val submit = a.findViewById<TextView>(R.id.btn_submit)
        val name = a.findViewById<EditText>(R.id.et_name)
        val card = a.findViewById<EditText>(R.id.et_card_id)
        // The guide link appears once the server answers for this logged-in user.
        assertTrue(TestSupport.waitFor { a.findViewById<View>(R.id.tv_verify_guide).visibility == View.VISIBLE })

        // Dimmed and disabled until both fields hold text other than spaces.
        assertFalse(submit.isEnabled)
        // 0.7 is the dimmed alpha of the disabled button; 1.0 once enabled.
        assertEquals(0.7f, submit.alpha)
        name.setText("李雷")
        // A card field holding only spaces keeps the button disabled.
        card.setText("   ")
        assertFalse(submit.isEnabled)
        card.setText("110101199003070011")
        assertTrue(submit.isEnabled)
        assertEquals(1.0f, submit.alpha)

        // This number differs from the accepted one only in its final check digit, and it is
        // refused with a format toast.
        assertEquals("身份证号格式错误", submitAndWaitToast(a, "李雷", "110101199003070012"))
        // The birth date in digits 7 to 14 is 20120615, so this holder is under 18 and is refused.
        assertEquals("身份证未满18岁，认证失败", submitAndWaitToast(a, "李雷", "440305201206150030"))
        // Neither refusal set the verify flag.
        assertFalse(prefs["user_verify", false] as Boolean)

        // A valid adult ID: the keys are stored, RESULT_OK is set and the screen closes.
        submitAndWaitToast(a, "李雷", "110101199003070011")
        // The screen finishes on its own after the accepted submit; the result and prefs are
        // checked only after that.
        assertTrue(TestSupport.waitFor { a.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(prefs["user_verify", false] as Boolean)
        assertEquals("李雷", prefs["user_real_name", ""])
        assertEquals("110101199003070011", prefs["user_card_id", ""])

        // Reopened, it shows the stored values read-only, without the submit bar.
        val again = Robolectric.buildActivity(VerifyActivity::class.java).setup().get()
        // The reopened screen fills the fields from the stored values.
        assertEquals("李雷", again.findViewById<EditText>(R.id.et_name).text.toString())
        assertFalse(again.findViewById<EditText>(R.id.et_card_id).isFocusable)
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_bottom).visibility)
    }
}
