// Stand-in for the Toaster library's ToastUtils (com.hjq.toast), not served here: shows an android
// Toast.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    private var application: Application? = null

    /** Must be called once, from Application.onCreate, before [show]. */
    @JvmStatic
    fun init(application: Application) {
        this.application = application
    }

    /** Shows [text] as a short toast, on the main thread; null or empty text is ignored. */
    @JvmStatic
    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val app = application ?: throw IllegalStateException("ToastUtils.init(application) was not called")
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(app, text, Toast.LENGTH_SHORT).show() }
        }
    }
}
