/*
 * Drives the update dialog that home shows. A tap on update must show download progress, end at
 * 100 and post a path on the index_install_apk bus. It must then start exactly one ACTION_VIEW
 * install whose content URI reads back the server's APK bytes. A second dialog aimed at a missing
 * file must show a failure state, post no path and start no install.
 */
package com.quamedex.zhw.lite

import android.content.Intent.ACTION_VIEW
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.ui.main.*
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @After
    fun closeHomes() = TestSupport.closeHomes()

    @Test
    fun updateDownloadsAndInstallsAndAFailedDownloadPostsNothing() {
        val server = TestSupport.startServer()
        val a = TestSupport.home()
        var v: View? = null
        // The also stores the dialog's root view in v while the condition is polled.
        assertTrue(TestSupport.waitFor { a.supportFragmentManager.fragments.any { it is AppUpdateDialog && it.view?.also { v = it } != null } })
        // Drains the started-activity queue and keeps the install intents; each call consumes the
        // queue, so the final check sees only what started after the first download.
        fun installs() = generateSequence { shadowOf(a).nextStartedActivity }.filter { it.action == ACTION_VIEW }.toList()
        var path: String? = null
        val o = Observer<String> { path = it }
        LiveEventBus.get("index_install_apk", String::class.java).observeForever(o)
        val states = ArrayList<String>()
        v!!.findViewById<TextView>(R.id.tv_download_state).doAfterTextChanged { states += it.toString() }
        v!!.findViewById<View>(R.id.btn_update).performClick()
        assertTrue(TestSupport.waitFor { path != null })
        // The regex needs a two-digit percentage from 10 to 99, so at least one mid-download state
        // must appear before the completion text.
        assertTrue(states.any { Regex("正在下载 [1-9]\\d%").matches(it) } && states.last() == "下载完成")
        assertEquals(100, v!!.findViewById<ProgressBar>(R.id.pb_download).progress)
        val apk = installs().single().data!!
        assertEquals("content", apk.scheme)
        assertArrayEquals(server.apkBytes(), a.contentResolver.openInputStream(apk)!!.readBytes())

        // Cleared so the failure half can tell whether anything was posted.
        path = null
        val d = ZhwAppDownLoadDialog.newInstance(server.url + "download/missing.apk")
        d.showDialog(a.supportFragmentManager)
        TestSupport.waitFor { d.view != null }
        d.requireView().findViewById<View>(R.id.btn_update).performClick()
        val state = d.requireView().findViewById<TextView>(R.id.tv_download_state)
        assertTrue(TestSupport.waitFor { state.text.startsWith("下载失败") })
        LiveEventBus.get("index_install_apk", String::class.java).removeObserver(o)
        assertTrue(path == null && installs().isEmpty())
    }
}
