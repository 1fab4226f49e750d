/*
 * Shows a centred hint dialog that can only be closed with its close button, because back press
 * and outside taps are disabled. The fraction text gets a no-op listener, so taps on it are
 * consumed and have no effect.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.view.Gravity
import android.view.ViewGroup
import com.quamedex.zhw.lite.R
import com.noober.background.view.BLTextView

class OrderFractionHintDialog : BaseDialogFragment() {

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_fraction_hint
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun initData() {
        requireView().findViewById<BLTextView>(R.id.tv_fraction).setOnClickListener(NoOpClickListener)
        requireView().findViewById<BLTextView>(R.id.tv_close).setOnClickListener {
            dialog?.dismiss()
        }
    }

    override fun applyWindowLayout() {
        val window = dialog?.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        // setCancelable(false) makes back presses and outside taps do nothing, which leaves
        // tv_close as the only way to close the dialog.
        setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
