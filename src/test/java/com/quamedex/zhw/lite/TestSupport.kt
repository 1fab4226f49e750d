/*
 * Keeps one replacement server for the helpers of the current test. startServer stops any previous
 * server, starts a new one and publishes its URL in the zhw.base.url property, and the other
 * helpers reach it through current, which starts one if none runs. call talks HTTP to it directly.
 * login combines the sms_code and login calls with the session prefs and the memory cache. home
 * and closeHomes track MainActivity instances, while waitFor, visibleTexts and screenshot drive
 * and inspect Robolectric's main looper and views.
 */
package com.quamedex.zhw.lite

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quamedex.zhw.lite.e.PrefsScope
import com.quamedex.zhw.lite.e.PrefsStore
import com.quamedex.zhw.lite.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** Starts the replacement server for each test and points the app's base URL at it. */
object TestSupport {
    private var server: StubServer? = null

    /** A fresh server with the seed state, so that no test sees another test's orders. */
    fun startServer(): StubServer {
        // Stopping the old server first drops its orders and balances, so the new one starts from
        // the seed state.
        server?.stop()
        val running = StubServer.start(0)
        server = running
        System.setProperty("zhw.base.url", running.url)
        return running
    }

    private val current: StubServer
        get() = server ?: startServer()

    /** Calls the server as the app does: a GET when [form] is null, else a form POST. */
    fun call(path: String, form: String? = null): JsonObject {
        // The path is appended to url with nothing between them, so paths are written without a
        // leading slash, as in api/user/sms_code.
        val c = URL(current.url + path).openConnection() as HttpURLConnection
        if (form != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.outputStream.use { it.write(form.toByteArray()) }
        }
        // getInputStream throws on an HTTP error status, so a refused request fails here;
        // otherwise the body must parse as a JSON object.
        return Gson().fromJson(c.inputStream.reader().readText(), JsonObject::class.java)
    }

    /** Logs [phone] in on the server with its SMS code and keeps the session as LoginVM does. */
    fun login(phone: String): String {
        call("api/user/sms_code?phone=$phone")
        // The code is read from the server object after the sms_code request above created it; id
        // and token come from the login answer's data object.
        val data = call("api/user/login/phone", "phone=$phone&code=${current.smsCode(phone)}")["data"].asJsonObject
        val token = data["token"].asString
        // The login state, token and id are written to the USER prefs, and the token is also put
        // into App.memoryCache, so screens started later find a logged-in session.
        PrefsStore(PrefsScope.USER).apply {
            put("user_login_state", true)
            put("user_token", token)
            put("user_id", data["id"].asString)
        }
        App.memoryCache.userToken = token
        return token
    }

    private val homes = ArrayList<ActivityController<MainActivity>>()

    /**
     * Starts the home screen; [closeHomes] destroys it, so that no later test's events reach it.
     * The server holds its answers until the screen is set up, as on a device, where no answer is
     * handled between onCreate and onResume: else one could be posted before the screen listens.
     */
    fun home(): MainActivity =
        synchronized(current) { Robolectric.buildActivity(MainActivity::class.java).setup() }.also { homes.add(it) }.get()

    fun closeHomes() {
        homes.forEach { it.close() }
        homes.clear()
    }

    /** Runs the main looper until [done] holds, while background requests finish. */
    fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The texts of the visible TextViews under [view], in layout order. */
    fun visibleTexts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
            // skipped whole; blank texts are left out.
            if (!v.isShown) return
            if (v is TextView && !v.text.isNullOrBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A window not yet laid out has width and height 0, so a 1080 x 1920 bitmap is used
        // instead.
        val width = if (root.width > 0) root.width else 1080
        val height = if (root.height > 0) root.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // PNG is lossless, so Android ignores the quality value 100 here.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
