/*
 * Shows a non-cancelable progress dialog while a server-side repair for an order runs, and swaps
 * its body to a success, failure or timeout view when the repair ends. The order data comes in
 * through newInstance as a serialized argument and initData reads it back. initData then starts
 * three things: a radar animation, a CountDownTimer that moves the circular bar forward, and a
 * coroutine that polls repairVm for the order's status. The polling loop ends by calling
 * showResult, which stops the timer, shows the dialog again if it was hidden, and toggles which
 * view groups are visible.
 */
package com.quamedex.zhw.lite.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.ui.web.CustomerServiceActivity
import com.quamedex.zhw.lite.vo.QQAutoLoginVO
import com.quamedex.zhw.lite.util.PackageUtils

import kotlinx.android.synthetic.main.dialog_quick_login_repair.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuickStartRepairDialog : BaseDialogFragment(), View.OnClickListener {

    companion object RepairDialogFactory {
        /**
         * The object is stored under the "data" key, which initData reads back, so the dialog
         * should be built through this method rather than the bare constructor.
         */
        fun newInstance(qqAutoLoginVO: QQAutoLoginVO): QuickStartRepairDialog {
            val args = Bundle()
            val dialogFragment = QuickStartRepairDialog()
            args.putSerializable("data", qqAutoLoginVO)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    /**
     * The ViewModel is scoped to this dialog fragment and is created on first use, which is the
     * first polling call.
     */
    val repairVm: OrderDetailVM by lazy {
        ViewModelProvider(this).get(OrderDetailVM::class.java)
    }

    /**
     * This progress is only for display and is not tied to the real repair status. Only the timer
     * ticks raise it, and showResult may set the bar straight to 100.
     */
    private var progress = 0

    private var countDownTimer: CountDownTimer? = null

    private lateinit var qqAutoLoginVO: QQAutoLoginVO

    override fun initData() {
        // The cast throws if the "data" argument is missing, so initData needs the arguments that
        // newInstance sets.
        qqAutoLoginVO = arguments?.getSerializable("data") as QQAutoLoginVO

        tv_repair_tip.setOnClickListener(this)
        tv_hide_dialog.setOnClickListener(this)
        tv_fail_close.setOnClickListener(this)
        tv_success_close.setOnClickListener(this)
        tv_timeout_close.setOnClickListener(this)
        tv_fail_kf.setOnClickListener(this)
        tv_launch_game.setOnClickListener(this)


        radar_layout.run {
            setDuration(2000)
            setCount(4)
            setColor(Color.parseColor("#FF949F"))
            setUseRing(true)
        }

        // This fires about every 1.5 s for 20 s and adds a random 5 to 9 each time. For example,
        // adding 7 per tick reaches 91 after 13 ticks and cancels the timer, while slower luck can
        // leave the bar below 90 when the 20 s end.
        countDownTimer = object : CountDownTimer(20000L, 1500L) {
            override fun onTick(millisUntilFinished: Long) {
                val addProgress = (5..9).random()
                progress += addProgress
                circle_progress_bar.setValue(progress.toFloat())
                if (progress > 90) {
                    countDownTimer?.cancel()
                }
            }

            override fun onFinish() {

            }
        }.apply {
            start()
        }

        // Poll the repair status every 5 seconds, at most 60 times
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Polls up to 60 times, 5 s apart (about 5 minutes). The last round shows the timeout
            // result instead of waiting further.
            repeat(60) {
                delay(5000L)
                if (it == 59) {
                    showToast("修复超时，建议您稍后重新启动游戏。")
                    showResult(false, 3)
                    cancel()
                }
                // The status query runs on the IO dispatcher, and the result is handled back on
                // Main so the views can be touched directly.
                val response = async(Dispatchers.IO) {
                    repairVm.queryRepairStatus(
                        getUserPrefs().get("user_token", "") as String,
                        qqAutoLoginVO.orderid!!,
                        0
                    )
                }.await()
                // 1 means repaired and 2 means failed, both end polling. 3 means still in progress.
                // Any other status, including a null response, ends polling with the failure view.
                when (response?.status) {
                    1 -> {
                        showResult(true, 1)
                        cancel()
                    }
                    2 -> {
                        showResult(false, 2)
                        cancel()
                    }
                    3 -> {
                        // still repairing, keep polling
                    }
                    else -> {
                        cancel()
                        showToast("修复失败，请联系客服进行反馈")
                        showResult(false, 2)
                    }
                }
            }
        }
    }

    override fun applyWindowLayout() {
        // The width matches the parent, the height wraps the content and the dialog is centered.
        // The `!!` assumes the dialog and its window already exist when the base class calls this
        // method.
        dialog?.window!!.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        // Both flags are turned off, so outside taps and back do not close the dialog. Only the
        // close buttons dismiss it, and the hide button only hides it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // hide() keeps the fragment and its polling coroutine alive, so a later showResult
            // shows the dialog again with the result.
            R.id.tv_hide_dialog -> dialog?.hide()

            R.id.tv_success_close, R.id.tv_timeout_close, R.id.tv_fail_close -> dismiss()

            R.id.tv_launch_game -> {
                val gameInfo = qqAutoLoginVO.gameInfo
                val gamePackageInfo = gameInfo?.game_package_info
                // The game info and its package info must both be present before the
                // installed-package check. Otherwise a generic detection toast is shown.
                if (gameInfo != null && gamePackageInfo != null) {
                    val installed = PackageUtils.isAppInstalled(
                        mContext, gameInfo.game_package_info?.bao_name!!
                    )
                    if (installed) {
                        val dialog: BaseDialogFragment = QQAutoLoginDialog.newInstance(
                            qqAutoLoginVO
                        )
                        // The login dialog is attached through childFragmentManager, so it belongs
                        // to this dialog fragment.
                        dialog.showDialog(childFragmentManager)
                    } else {
                        showToast("未检测到${gamePackageInfo.game_name},请确认是否安装")
                    }
                } else {
                    showToast("游戏检测失败")
                }
            }
            R.id.tv_fail_kf -> {
                // 客服反馈
                startActivity(Intent(mContext, CustomerServiceActivity::class.java))
            }
        }
    }

    override fun onDestroy() {
        // The timer is cancelled here. The polling coroutine is tied to viewLifecycleOwner and so
        // stops when the view is destroyed.
        countDownTimer?.cancel()

        super.onDestroy()
    }

    override fun onPause() {
        // The radar animation runs only between onResume and onPause. The safe call covers a pause
        // when the synthetic view cannot be found.
        radar_layout?.stop()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        radar_layout?.start()
    }

    /**
     * @param success 是否将进度置为100
     * @param status 1：成功，2：失败，3：超时
     */
    fun showResult(success: Boolean, status: Int) {
        // showResult is called from the polling coroutine, so it leaves early when there is no
        // activity or the activity is finishing. It still stops the progress timer first.
        if (activity == null || requireActivity().isFinishing) {
            countDownTimer?.cancel()
            return
        }

        // This shows the dialog again if the user hid it with tv_hide_dialog, so the result is
        // always seen.
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
        countDownTimer?.cancel()
        // Only the success path forces the bar to 100. Failure and timeout leave it wherever the
        // timer stopped.
        if (success) {
            circle_progress_bar.setValue(100.0f)
        }
        // Each status hides the in-progress area and the hide button, sets the title, tip and
        // result icon, and shows just one footer: the success buttons, the fail buttons or the
        // timeout close. A status other than 1 to 3 changes nothing but the timer and, on success,
        // the bar.
        when (status) {
            1 -> {
                tv_title.text = "修复成功"
                tv_repair_tip.apply {
                    visibility = View.VISIBLE
                    text = "请点击‘启动游戏’进行登录"
                }
                rl_repair_ing.run {
                    visibility = View.GONE
                }
                iv_repair_result.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.icon_repair_success)
                }
                tv_hide_dialog.visibility = View.GONE
                ll_result_fail.visibility = View.GONE
                tv_timeout_close.visibility = View.GONE
                ll_result_success.visibility = View.VISIBLE
            }

            2 -> {
                tv_title.text = "修复未成功"
                tv_repair_tip.apply {
                    visibility = View.VISIBLE
                    text = "修复未成功，请反馈客服处理。"
                }
                rl_repair_ing.run {
                    visibility = View.GONE
                }
                iv_repair_result.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.icon_repair_fail)
                }
                tv_hide_dialog.visibility = View.GONE
                ll_result_success.visibility = View.GONE
                tv_timeout_close.visibility = View.GONE
                ll_result_fail.visibility = View.VISIBLE
            }

            3 -> {
                tv_title.text = "修复超时"
                tv_repair_tip.apply {
                    visibility = View.VISIBLE
                    text = "修复超时，建议您稍后重新启动游戏。"
                }
                rl_repair_ing.run {
                    visibility = View.GONE
                }
                iv_repair_result.apply {
                    visibility = View.VISIBLE
                    setImageResource(R.drawable.icon_repair_timeout)
                }
                tv_hide_dialog.visibility = View.GONE
                ll_result_success.visibility = View.GONE
                ll_result_fail.visibility = View.GONE
                tv_timeout_close.visibility = View.VISIBLE
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_quick_login_repair

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

}
