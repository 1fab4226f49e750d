/*
 * Subclasses supply the URL and the content text, and btn_update either downloads or, once apkPath
 * is set, reposts that path. The download coroutine runs on the main thread in the view's
 * lifecycle scope and moves to Dispatchers.IO only for the disk write. ProgressBody wraps the
 * response body so that each read reports a percent back through mainHandler. Every listener
 * callback looks its views up afresh and does nothing once the view is gone.
 */
package com.quamedex.zhw.lite.ui.main

import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.net.Api
import com.quamedex.zhw.lite.net.io.IOWriteDiskHelper
import com.quamedex.zhw.lite.net.io.ProgressListener
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The part the update dialogs share: their update button (btn_update) downloads [apkUrl] through
 * Api.downloadApk, IOWriteDiskHelper writes it, and this dialog, as the ProgressListener, shows
 * each step in pb_download and tv_download_state through [listener]. On finish the file's path
 * goes to "index_install_apk", where home starts the install; the button then installs again.
 */
abstract class ApkDownloadDialog : BaseDialogFragment() {

    abstract fun apkUrl(): String

    /** The text of tv_content. */
    abstract fun contentText(): CharSequence

    /**
     * Set by onFinish; once it is non-null, btn_update reposts this path instead of downloading
     * again.
     */
    private var apkPath: String? = null
    /**
     * Progress is reported from the IO thread, so it is posted here to reach the views on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun initData() {
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_content).text = contentText()
        // The safe call lets a layout without btn_cancel still work.
        view.findViewById<View>(R.id.btn_cancel)?.setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_update).setOnClickListener {
            val path = apkPath
            if (path != null) LiveEventBus.get<String>("index_install_apk").post(path) else download()
        }
    }

    private fun download() {
        val url = apkUrl()
        // Bound to the view's lifecycle, so closing the dialog cancels the download coroutine.
        viewLifecycleOwner.lifecycleScope.launch {
            listener.before()
            // Falls back to internal storage when getExternalFilesDir returns null.
            val dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: mContext.filesDir
            // A last path segment such as app-1.apk is kept as the file name; a segment not ending
            // in .apk, or none at all, gives zhw_update.apk, which replaces any earlier file of
            // that name.
            val name = Uri.parse(url).lastPathSegment?.takeIf { it.endsWith(".apk") } ?: "zhw_update.apk"
            val file = File(dir, name)
            var error = ""
            // written is the Boolean that writeFileToDisk returns, or false when the request or
            // the write throws.
            val written = try {
                val body = Api.service.downloadApk(url)
                listener.onStart()
                withContext(Dispatchers.IO) {
                    IOWriteDiskHelper.INSTANCE.writeFileToDisk(file, ProgressBody(body) { percent ->
                        mainHandler.post { listener.onProgress(percent) }
                    })
                }
            } catch (e: CancellationException) {
                // Rethrown so that a cancellation is not treated as a failed download and the
                // coroutine stops instead of reporting onFailure.
                throw e
            } catch (e: Exception) {
                // An exception without a message leaves error empty.
                error = e.message.orEmpty()
                false
            }
            // Lets the writer's progress posts run first: the return from withContext can overtake
            // them (as an async message, or by not suspending), and a late one would cover the end.
            suspendCoroutine<Unit> { mainHandler.post { it.resume(Unit) } }
            // Reached only after the queued progress posts, so the final state set here is the one
            // that stays.
            if (written) {
                listener.onFinish(file.absolutePath)
            } else {
                // No half-written APK is left for an install.
                file.delete()
                listener.onFailure(error)
            }
        }
    }

    /**
     * Null once the fragment's view is destroyed, which turns every listener callback into a
     * no-op.
     */
    private fun views(): Triple<ProgressBar, TextView, TextView>? {
        val view = view ?: return null
        return Triple(view.findViewById<ProgressBar>(R.id.pb_download),
            view.findViewById<TextView>(R.id.tv_download_state), view.findViewById<TextView>(R.id.btn_update))
    }

    // Not the dialog itself: ProgressListener's onStart() would override Fragment.onStart().
    private val listener = object : ProgressListener {
        override fun before() {
            val (bar, state, button) = views() ?: return
            bar.visibility = View.VISIBLE
            bar.progress = 0
            state.visibility = View.VISIBLE
            state.setText(R.string.dlg_download_wait)
            // Disabled so that a second tap cannot start a parallel download; onFinish or
            // onFailure enables it again.
            button.isEnabled = false
        }

        override fun onStart() {
            // Resets the display to 0% once the response has arrived and before the body is
            // written.
            onProgress(0)
        }

        override fun onProgress(progress: Int) {
            val (bar, state, _) = views() ?: return
            bar.progress = progress
            state.text = getString(R.string.dlg_fmt_downloading, progress)
        }

        override fun onFinish(path: String) {
            // Set before the views check, so the path is kept even when the view is already gone.
            apkPath = path
            val (bar, state, button) = views() ?: return
            bar.progress = 100
            state.setText(R.string.dlg_download_done)
            button.isEnabled = true
            button.setText(R.string.dlg_install_now)
            // Because of the early return above, this post happens only while the view exists.
            LiveEventBus.get<String>("index_install_apk").post(path)
        }

        override fun onFailure(errorInfo: String) {
            val (_, state, button) = views() ?: return
            state.text = getString(R.string.dlg_fmt_download_failed, errorInfo)
            button.isEnabled = true
            // The button keeps its click handler, and since apkPath is still null a tap downloads
            // again.
            button.setText(R.string.dlg_retry)
        }
    }

    /** The body as IOWriteDiskHelper reads it, reporting the percent read whenever it changes. */
    private class ProgressBody(private val body: ResponseBody, private val report: (Int) -> Unit) : ResponseBody() {
        /**
         * Lazy, so one BufferedSource wraps body.source() and every caller of source() reads
         * through the same counting stream.
         */
        private val source: BufferedSource by lazy {
            Okio.buffer(object : ForwardingSource(body.source()) {
                var read = 0L
                var last = -1

                override fun read(sink: Buffer, byteCount: Long): Long {
                    // super.read returns the number of bytes read, or -1 at the end of the stream.
                    val n = super.read(sink, byteCount)
                    if (n > 0) read += n
                    val total = body.contentLength()
                    // With a total of 2,000,000 bytes, 500,000 read gives 25; the end of the
                    // stream gives 100; an unknown length (-1) keeps last, so nothing is reported
                    // until the end.
                    val percent = when {
                        n == -1L -> 100
                        total > 0 -> (read * 100 / total).toInt()
                        else -> last
                    }
                    // Only changes are reported, so a download makes at most 101 calls, one for
                    // each value from 0 to 100, rather than one per read.
                    if (percent != last) {
                        last = percent
                        report(percent)
                    }
                    return n
                }
            })
        }

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource = source
    }
}
