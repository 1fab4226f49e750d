/*
 * Shows a centred dialog that runs QQAutoLoginVM's auto-login with the code and game passed in
 * through newInstance. It closes when the view model posts to its dismiss LiveData or when the
 * button is tapped. Taps outside the dialog do not close it.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.ui.order.QQAutoLoginVM
import com.quamedex.zhw.lite.vo.GameInfoVO
import com.quamedex.zhw.lite.vo.QQAutoLoginVO

/**
 * Auto-login after a quick-start repair: hands the unlock code to the game through the QQ
 * auto-login (QQAutoLoginVM) and closes when that is over.
 */
class AutoLoginDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(code: String, game: GameInfoVO): AutoLoginDialog = AutoLoginDialog().apply {
            arguments = Bundle().apply {
                putString("code", code)
                putSerializable("game", game)
            }
        }
    }

    /**
     * Scoped to this dialog fragment, so it lives as long as the dialog does.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(QQAutoLoginVM::class.java) }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_auto_login

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun initData() {
        requireView().findViewById<View>(R.id.btn_ok).setOnClickListener { dismiss() }
        // Observed with the view's lifecycle, so posts made after the view is gone are not
        // delivered.
        viewModel.getDismissLiveData().observe(viewLifecycleOwner) { dialog?.dismiss() }
        // Missing arguments become null fields rather than errors.
        val vo = QQAutoLoginVO(
            unlock_code = arguments?.getString("code"),
            gameInfo = arguments?.getSerializable("game") as? GameInfoVO
        )
        viewModel.startAutoLogin(requireActivity(), vo)
    }
}
