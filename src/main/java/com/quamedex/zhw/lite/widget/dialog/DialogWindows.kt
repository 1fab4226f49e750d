/*
 * Sizes and centres a DialogFragment's window and sets whether outside taps cancel it. Before the
 * dialog exists, both steps are skipped through the null checks, so calling it too early does
 * nothing.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/**
 * The window of the small tip dialogs: full width, wrapped height, centred. Call it from
 * applyWindowLayout, when the dialog exists.
 */
fun DialogFragment.centerWindow(cancelOnTouchOutside: Boolean) {
    dialog?.window?.run {
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.CENTER)
    }
    dialog?.setCanceledOnTouchOutside(cancelOnTouchOutside)
}
