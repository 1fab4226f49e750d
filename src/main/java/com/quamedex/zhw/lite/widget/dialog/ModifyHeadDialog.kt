/*
 * Presents a bottom-anchored sheet offering camera, album or cancel, with each option a text row
 * wired to one onClick. The choice is reported through a ModifyHeadListener set with setListener,
 * and every choice ends by dismissing the sheet. applyWindowLayout sets full width, the animation
 * style and cancel on outside tap.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.quamedex.zhw.lite.R

class ModifyHeadDialog : BaseDialogFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.dialog_modify_head
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun initData() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_camera).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_album).setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tv_cancle).setOnClickListener(this)
    }

    override fun applyWindowLayout() {
        // The !! throws if the dialog or its window is absent, so this must only run once the
        // dialog exists.
        val window = dialog?.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        window.apply {
            setWindowAnimations(R.style.DialogAnimationPreview)
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.quamedex.zhw.lite.ulite.R.id.tv_camera -> {
                // The listener is notified before dismiss; with no listener set, the tap only
                // closes the sheet.
                listener?.onCameraSelected()
                dismiss()
            }
            com.quamedex.zhw.lite.ulite.R.id.tv_album -> {
                listener?.onAlbumSelected()
                dismiss()
            }
            com.quamedex.zhw.lite.ulite.R.id.tv_cancle -> dismiss()
        }
    }

    private var listener: ModifyHeadListener? = null

    fun setListener(listener: ModifyHeadListener) {
        this.listener = listener
    }

    interface ModifyHeadListener {
        fun onCameraSelected()
        fun onAlbumSelected()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
