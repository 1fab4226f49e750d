/*
 * Reads its RPTimeLimitVO from the arguments in initData and starts a CountDownTimer when seconds
 * remain. On receive, a guest is sent to login; otherwise receiveTimeLimitRp goes through the
 * BaseViewModel while the shared loading state is switched on around the call. The timer is
 * cancelled in onDestroyView.
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseViewModel
import com.quamedex.zhw.lite.vo.RPTimeLimitVO
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The time-limited red packet: its money and the time left, counting down each second; receive
 * takes it through the server. Showing it marks App.instance.isShownTimeLimitRP.
 */
class IndexTimeLimitRPDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(vo: RPTimeLimitVO): IndexTimeLimitRPDialog = IndexTimeLimitRPDialog().apply {
            arguments = Bundle().apply { putSerializable("data", vo) }
        }
    }

    /**
     * A plain BaseViewModel scoped to this dialog, used only for its request helper and its Api.
     */
    private val vm by lazy { ViewModelProvider(this).get(BaseViewModel::class.java) }
    private var timer: CountDownTimer? = null

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_index_time_limit_rp

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun initData() {
        // Set before any data is read, so even a dialog with missing arguments counts as shown.
        App.instance.isShownTimeLimitRP = true
        val vo = arguments?.getSerializable("data") as? RPTimeLimitVO ?: RPTimeLimitVO()
        val view = requireView()
        view.findViewById<TextView>(R.id.tv_money).text =
            getString(R.string.dlg_fmt_money, String.format(Locale.US, "%.2f", vo.money))
        val countDown = view.findViewById<TextView>(R.id.tv_count_down)
        // Nothing to count when no time is left; the server then refuses the packet itself.
        if (vo.count_down > 0) timer = object : CountDownTimer(vo.count_down * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 3,599,001 ms left gives 3600 s, shown as 01:00:00
                // rather than 00:59:59; the hour field is not capped at 24.
                val s = (millisUntilFinished + 999) / 1000
                countDown.text = getString(
                    R.string.dlg_fmt_count_down,
                    String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                )
            }

            // The packet can no longer be taken.
            override fun onFinish() {
                dismiss()
            }
        }.start()
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // A guest is sent to login and the dialog stays open.
            if (!isUserLoggedIn()) {
                openAuthActivity()
                return@setOnClickListener
            }
            lifecycleScope.launch {
                // Switched on around the request and off before the result is checked, so the
                // loading indicator covers only the call.
                getLoadingState().value = true
                val resp = vm.request { vm.getApi().receiveTimeLimitRp(App.instance.userToken, vo.id) }
                getLoadingState().value = false
                if (resp.isSuccess()) {
                    showToast(getString(R.string.dlg_receive_success))
                    dismiss()
                } else {
                    showToast(resp.message.orEmpty())
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled here because the timer holds countDown and would otherwise keep ticking, or
        // call dismiss, after the view is gone.
        timer?.cancel()
        super.onDestroyView()
    }
}
