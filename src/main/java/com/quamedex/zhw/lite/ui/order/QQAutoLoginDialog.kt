/*
 * Shows a centered, full-width dialog that starts a QQ auto-login through its view model and
 * closes itself when that view model's dismiss LiveData emits. newInstance stores the login data
 * under the "data" key, and initData reads it back under the same key.
 */
package com.quamedex.zhw.lite.ui.order

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.vo.QQAutoLoginVO

class QQAutoLoginDialog: BaseDialogFragment() {

    private val viewModel: QQAutoLoginVM by lazy { ViewModelProvider(this).get(QQAutoLoginVM::class.java) }

    override fun initData() {
        // The cast throws if no value is stored under "data", so create the dialog through
        // newInstance.
        val vo = arguments?.getSerializable("data") as QQAutoLoginVO

        // close the dialog once the view model reports back
        viewModel.getDismissLiveData().observe(this) {
            dialog?.dismiss()
        }

        viewModel.startAutoLogin(requireActivity(), vo)

    }

    override fun applyWindowLayout() {
        // The !! throws if the dialog or its window is null.
        val window = dialog?.window!!
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        // Taps outside the dialog do not close it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId(): Int = R.layout.dialog_qq_auto_login
    override fun getThemeStyle(): Int = R.style.popup_dialog_style
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The "data" key here must match the one read in initData.
         */
        fun newInstance(qqAutoLoginVO: QQAutoLoginVO) = QQAutoLoginDialog().apply {
            arguments = Bundle().apply {
                putSerializable("data", qqAutoLoginVO)
            }
        }
    }
}
