/*
 * Observes a loading flag: true builds the progress dialog on first need and shows it, while false
 * or null dismisses it. The one Dialog is reused for every later show.
 */
package com.quamedex.zhw.lite.observer

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar
import androidx.lifecycle.Observer

/** Shows a modal progress dialog while the observed value is true. */
class LoadingObserver(private val context: Context) : Observer<Boolean> {
    private var dialog: Dialog? = null

    override fun onChanged(show: Boolean?) {
        if (show == true) {
            if (dialog == null) {
                dialog = Dialog(context).apply {
                    setContentView(ProgressBar(context))
                    // Not cancelable, so only a false value hides it.
                    setCancelable(false)
                }
            }
            dialog?.show()
        } else {
            dialog?.dismiss()
        }
    }
}
