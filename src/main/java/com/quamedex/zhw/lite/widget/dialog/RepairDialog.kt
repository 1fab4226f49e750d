/*
 * Shows a waiting screen while a password repair is polled on the server until it finishes.
 * initData starts a radar animation, a timer that nudges a progress bar forward, and a coroutine
 * that calls viewModel.repair every five seconds. Status 1 ends in success, 2 keeps polling, and
 * anything else ends in failure. Each ending goes through finishProgress, which stops the timer
 * and calls the completion listener. onDestroy cancels the coroutine scope and the timer.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.net.ApiResponse
import com.quamedex.zhw.lite.ui.order.OrderDetailVM
import kotlinx.android.synthetic.main.dialog_pwd_repair.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 修改密码加载
 *
 */
class RepairDialog : BaseDialogFragment(), CoroutineScope by MainScope() {

    interface CompletionListener {
        fun onComplete()
    }

    companion object {
        fun newInstance(response: ApiResponse<String>): RepairDialog {
            val args = Bundle()
            args.putSerializable("data", response)
            val dialog = RepairDialog()
            dialog.arguments = args
            return dialog
        }
    }

    private var timer: CountDownTimer? = null

    override fun getLayoutId(): Int = R.layout.dialog_pwd_repair

    private var listener: CompletionListener? = null

    /**
     * Shared by the timer ticks and only grows. The timer stops it at 99 at most: a value of 90
     * plus the largest step of 9.
     */
    private var progress = 0

    fun setListener(listener: CompletionListener) {
        this.listener = listener
    }

    override fun initData() {

        val argumentData = arguments?.get("data") as ApiResponse<String>

        radar_layout.duration = 2000
        radar_layout.count = 4
        radar_layout.color = Color.parseColor("#FF949F")
        radar_layout.setUseRing(true)
        radar_layout.start()
        // Ticks every 1.5 s for up to 20 s, so about 13 ticks. At an average step of 7 that
        // reaches 91, which is above the 90 stop.
        timer = object : CountDownTimer(20_000, 1500) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                progress += (5..9).random()
                circle_progress_bar.setValue(progress.toFloat())
                if (progress > 90) {
                    timer?.cancel()
                }
            }
        }.start()
        // Waits 5 s before the first request. Each later request follows 5 s after the previous
        // answer.
        launch(Dispatchers.Main) {
            delay(5000)
            var attempt = 0
            while (true) {
                // last poll attempt: report the timeout and stop the polling scope
                if (attempt == 35) {
                    showToast("修改密码超时，如有问题，请联系在线客服")
                    finishProgress(false)
                    // Cancels this coroutine, which then ends at its next suspension point instead
                    // of sending another request.
                    cancel()
                }
                // The request runs on the IO dispatcher, and the result is handled back on the
                // main thread, where toasts and view updates happen.
                val deferred = async(Dispatchers.IO) {
                    viewModel.repair(
                        getUserPrefs().get("user_token", "") as String,
                        argumentData.data.toString()
                    )
                }
                // A null response has no status, so it takes the failure branch.
                when (deferred.await()?.status) {
                    1 -> {
                        // 完成
                        showToast("修复成功，请使用新密码进行登录")
                        finishProgress(true)
                        break
                    }
                    2 -> {
                        // 继续维修
                    }
                    else -> {
                        showToast("修复失败，请联系客服进行反馈")
                        finishProgress(false)
                        break
                    }
                }
                attempt++
                if (attempt >= 36) {
                    break
                }
                delay(5_000)
            }
        }
    }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun applyWindowLayout() {
        dialog?.window!!.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            // Neither back nor an outside tap closes it, so the user waits for the result.
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
        }
    }

    override fun onDestroy() {
        cancel()
        timer?.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    val viewModel by lazy {
        ViewModelProvider(this).get(OrderDetailVM::class.java)
    }

    /**
     * On failure the bar is left wherever the timer stopped it.
     */
    fun finishProgress(isSuccess: Boolean) {
        timer?.cancel()
        if (isSuccess) {
            circle_progress_bar.setValue(100f)
        }
        listener?.onComplete()
    }
}
