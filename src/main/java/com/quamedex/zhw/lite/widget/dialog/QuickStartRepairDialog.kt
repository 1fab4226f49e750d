/*
 * Shows a repair-progress dialog for one order and reports how the repair ended. initData starts
 * two jobs together: a countdown that moves a circular progress bar, and a coroutine that polls
 * the view model for the repair status. When a final status arrives, or the polls run out,
 * showResult stops the countdown and switches the layout to the success, failure or timeout panel.
 * The result buttons then launch the game, open customer service or dismiss the dialog. Window
 * setup blocks back-press and outside-touch cancel, so the dialog closes only through its own
 * buttons or when the fragment is destroyed.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.util.PackageUtils
import com.quamedex.zhw.lite.ui.order.OrderDetailVM
import com.quamedex.zhw.lite.ui.web.CustomerServiceActivity
import com.quamedex.zhw.lite.vo.GameInfoVO
import com.quamedex.zhw.lite.widget.CircleProgress
import com.quamedex.zhw.lite.widget.RadarLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class QuickStartRepairDialog : BaseDialogFragment(), View.OnClickListener, CoroutineScope by MainScope() {
    companion object {
        /**
         * The order id is stored as a Serializable under "data". The polling block reads it back
         * with get("data") cast to String, so the key and type must stay in step with that read.
         * The unlock code and game info are only read when the launch-game button is pressed.
         */
        fun newInstance(orderId: String, unlockCode: String, gameInfoVO: GameInfoVO) = QuickStartRepairDialog().apply {
            arguments = Bundle().also {
                it.putSerializable("data", orderId)
                it.putSerializable("gameInfo", gameInfoVO)
                it.putString("unlockCode", unlockCode)
            }
        }
    }

    /**
     * Created on first access and scoped to this fragment. It is first touched inside the IO block
     * of the polling loop.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(OrderDetailVM::class.java)
    }

    /**
     * Running percentage shared by the countdown ticks. It only grows, and showResult sets the bar
     * to 100 on success.
     */
    private var progress = 0

    override fun initData() {
        requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_hide_dialog).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_fail_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_success_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_timeout_close).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_fail_kf).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_launch_game).setOnClickListener(this)
        // The radar animation is only configured here. onResume and onPause start and stop it.
        requireView().findViewById<RadarLayout>(R.id.radar_layout).setDuration(2000)
        requireView().findViewById<RadarLayout>(R.id.radar_layout).count = 4
        requireView().findViewById<RadarLayout>(R.id.radar_layout).setColor(Color.parseColor("#FF949F"))
        requireView().findViewById<RadarLayout>(R.id.radar_layout).setUseRing(true)

        // The countdown runs for 20 seconds and ticks every 1.5 seconds, so the bar moves
        // independently of the real repair status.
        timer =
            object : CountDownTimer((5 + 15) * 1000L, 1500) {
                override fun onTick(millisUntilFinished: Long) {
                    progress += (5..9).random()
                    this@QuickStartRepairDialog.requireView()
                        .findViewById<CircleProgress>(R.id.circle_progress_bar).setValue(progress.toFloat())
                    // The cap keeps progress below 100. It is at most 90 before the last step, and
                    // one step adds at most 9, giving 99. For example, if every tick adds 9, the
                    // eleventh tick reaches 99 and cancels the timer. If every tick adds 5, the 20
                    // seconds can run out well below 90.
                    if (progress > 90) {
                        timer?.cancel()
                    }
                }

                // Nothing happens when the countdown runs out, so the bar stays at its last value
                // until showResult updates the panel.
                override fun onFinish() {
                }
            }.start()
        // Poll the repair status every 5 seconds, at most 60 times
        launch(Dispatchers.Main) {
            // Sixty rounds with a 5-second delay each give roughly five minutes before the timeout
            // branch is reached.
            for (i in 0 until 60) {
                delay(5000)
                // On the last round the timeout is shown with result type 3. cancel() only marks
                // this coroutine, so it stops at the next suspension, the await below.
                if (i == 59) {
                    showToast("修复超时，建议您稍后重新启动游戏。")
                    showResult(false, 3)
                    cancel()
                }
                // The token read and the status query run on the IO dispatcher, while the when
                // block after await updates the views on Main. A missing token is passed as an
                // empty string.
                val resp = async(Dispatchers.IO) {
                    val token = getUserPrefs().get("user_token", "") as String
                    val id = arguments?.get("data") as String
                    viewModel.queryRepairStatus(token, id, 0)
                }.await()
                // A status of 1 is success and 2 is failure. A status of 3 means the repair is
                // still in progress, so polling continues.
                when (resp?.status) {
                    1 -> showResult(true, 1)
                    2 -> showResult(false, 2)
                    3 -> {}
                    else -> {
                        cancel()
                        showToast("修复失败，请联系客服进行反馈")
                        showResult(false, 2)
                    }
                }
                // Only statuses 1 and 2 end the loop normally. Status 3 goes back to the next
                // delay.
                if (resp?.status == 1 || resp?.status == 2) break
            }
        }
    }

    /**
     * The window is full width and wrap-content high, centred on screen. With both cancel flags
     * off, the dialog cannot be closed by back press or an outside tap, only through its buttons.
     */
    override fun applyWindowLayout() {
        dialog?.window!!.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_quick_login_repair
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun onClick(v: View) {
        when (v.id) {
            // All three close buttons dismiss the fragment. That runs onDestroy, which cancels any
            // polling still in progress.
            R.id.tv_fail_close,R.id.tv_success_close,R.id.tv_timeout_close -> {
                dismiss()
            }
            R.id.tv_launch_game -> {
                // The AutoLoginDialog opens only if the game has package info and that package is
                // installed. Otherwise a toast names the missing game, or reports that the game
                // check failed.
                val game = arguments?.getSerializable("gameInfo") as GameInfoVO
                val code = arguments?.getString("unlockCode")
                game.game_package_info?.let {
                    if (PackageUtils.isAppInstalled(requireAppContext(), it.bao_name!!)) {
                        AutoLoginDialog.newInstance(code!!, game).showDialog(childFragmentManager)
                    }else{
                        showToast("未检测到${it.game_name},请确认是否安装")
                    }
                } ?: showToast("游戏检测失败")
            }
            R.id.tv_hide_dialog -> {
                // hide() keeps the fragment and its polling alive with the window invisible.
                // showResult shows the window again when a result arrives.
                dialog?.hide()
            }
            R.id.tv_fail_kf -> {
                startActivity(
                    Intent(
                        requireAppContext(),
                        CustomerServiceActivity::class.java
                    )
                )
            }else->{}
        }
    }

    /**
     * Cancelling the MainScope stops the polling coroutine, and the timer is stopped separately
     * because it runs outside the scope.
     */
    override fun onDestroy() {
        cancel()
        timer?.cancel()
        super.onDestroy()
    }

    /**
     * The radar animation is stopped while the fragment is paused and restarted in onResume, so it
     * only runs while visible.
     */
    override fun onPause() {
        this.view?.findViewById<RadarLayout>(R.id.radar_layout)
            ?.also { it.stop() }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        this.view?.findViewById<RadarLayout>(R.id.radar_layout)
            ?.also { it.start() }
    }

    /**
     * 1-success
     * 2-fail
     * 3-timeout
     */
    fun showResult(result: Boolean, resType: Int) {
        // If the activity is gone or finishing, only the countdown is stopped and no views are
        // touched. Otherwise a dialog hidden by the hide button is shown again before the result
        // panel is drawn.
        activity?.takeIf { !it.isFinishing }?.also {
            takeIf {
                dialog?.run {
                    if (!isShowing) {
                        show()
                    }
                }
                true
            }
        }
            ?: run {
                timer?.cancel()
                return
            }
        timer?.cancel()
        // Only success forces the bar to 100. Failure and timeout leave it at whatever the
        // countdown reached.
        if (result) {
            this.requireView().findViewById<CircleProgress>(R.id.circle_progress_bar).setValue(100f)
        }
        // Each branch hides the in-progress area and the hide button, then shows exactly one of
        // the success panel, failure panel or timeout close button. Any other resType changes no
        // views.
        when (resType) {
            1 -> {
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "修复成功"
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).visibility =
                    View.VISIBLE
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).text =
                    "请点击‘启动游戏’进行登录"
                this.requireView().findViewById<RelativeLayout>(R.id.rl_repair_ing).visibility =
                    View.GONE
                this.requireView().findViewById<ImageView>(R.id.iv_repair_result).visibility =
                    View.VISIBLE
                this.requireView().findViewById<ImageView>(R.id.iv_repair_result)
                    .setImageResource(R.drawable.icon_repair_success)
                this.requireView().findViewById<TextView>(R.id.tv_hide_dialog).visibility =
                    View.GONE
                this.requireView().findViewById<LinearLayout>(R.id.ll_result_fail).visibility =
                    View.GONE
                this.requireView().findViewById<TextView>(R.id.tv_timeout_close).visibility =
                    View.GONE
                this.requireView().findViewById<LinearLayout>(R.id.ll_result_success).visibility =
                    View.VISIBLE
            }
            2 -> {
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "修复未成功"
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).visibility =
                    View.VISIBLE
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).text =
                    "修复未成功，请反馈客服处理。"
                this.requireView().findViewById<RelativeLayout>(R.id.rl_repair_ing).visibility =
                    View.GONE
                this.requireView().findViewById<ImageView>(R.id.iv_repair_result).visibility =
                    View.VISIBLE
                this.requireView().findViewById<ImageView>(R.id.iv_repair_result)
                    .setImageResource(R.drawable.icon_repair_fail)
                this.requireView().findViewById<TextView>(R.id.tv_hide_dialog).visibility =
                    View.GONE
                this.requireView().findViewById<LinearLayout>(R.id.ll_result_success).visibility =
                    View.GONE
                this.requireView().findViewById<TextView>(R.id.tv_timeout_close).visibility =
                    View.GONE
                this.requireView().findViewById<LinearLayout>(R.id.ll_result_fail).visibility =
                    View.VISIBLE
            }
            3 -> {
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "修复超时"
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).visibility =
                    View.VISIBLE
                this.requireView().findViewById<AppCompatTextView>(R.id.tv_repair_tip).text =
                    "修复超时，建议您稍后重新启动游戏。"
                this.requireView().findViewById<RelativeLayout>(R.id.rl_repair_ing).visibility =
                    View.GONE
                this.requireView().findViewById<ImageView>(R.id.iv_repair_result).visibility =
                    View.VISIBLE
                this.requireView().findViewById<ImageView>(R.id.iv_repair_result)
                    .setImageResource(R.drawable.icon_repair_timeout)
                this.requireView().findViewById<TextView>(R.id.tv_hide_dialog).visibility =
                    View.GONE
                this.requireView().findViewById<LinearLayout>(R.id.ll_result_success).visibility =
                    View.GONE
                this.requireView().findViewById<LinearLayout>(R.id.ll_result_fail).visibility =
                    View.GONE
                this.requireView().findViewById<TextView>(R.id.tv_timeout_close).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Assigned in initData and cancelled by the cap check, showResult and onDestroy.
     */
    private var timer: CountDownTimer? = null
}
