/*
 * Shows a progress dialog while the view model runs a quick login for one order and package,
 * closing it when login reports finished or after nine minutes. initData reads the arguments set
 * by create, registers observers, starts two timers and only then calls quickLogin. One timer
 * raises a percentage bar every two seconds, and the other rotates local and server-supplied hint
 * texts every five seconds. onDestroy cancels both timers.
 */
package com.quamedex.zhw.lite.ui.order

import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment

class WXQuickLoginDialog : BaseDialogFragment() {

    /**
     * Scoped to this fragment, so the observers and the quickLogin call in initData share one
     * instance.
     */
    private val viewModel: WXQuickLoginVM by lazy {
        ViewModelProvider(this).get(WXQuickLoginVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_wx_quick_login
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    private var progressTimer: CountDownTimer? = null
    /**
     * This is the shown percentage. Each progress tick adds a random 1 to 5 and ticking stops once
     * it passes 95, so it ends between 96 and 100, e.g. 93 plus 5 gives 98.
     */
    private var progress = 0
    /**
     * Holds the server hints, which stay null until the view model's hint list emits; each
     * emission replaces the whole list.
     */
    private var hintList: ArrayList<String>? = null
    private val hintTexts = arrayOf(
        "正在检测本地环境中...",
        "正在校验中...",
        "正在获取数据中...",
        "准备就绪，正在启动游戏..."
    )
    private var hintTimer: CountDownTimer? = null


    override fun initData() {
        val orderId = arguments?.getString("orderId")
        val packageName = arguments?.getString("packageName")

        requireView().findViewById<TextView>(R.id.tv_hint1).text = hintTexts[0]
        requireView().findViewById<TextView>(R.id.tv_hint2).text =
            "若无法成功进入游戏大厅，可以结束游戏进程并重新点击启动游戏"
        // Login completion sets the bar to 100% and closes the dialog, cancelling the progress
        // timer first so a later tick cannot overwrite the bar.
        viewModel.getLoginFinished().observe(this, Observer {
            progressTimer?.cancel()
            requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = 100
            requireView().findViewById<TextView>(R.id.tv_pb).text = "100%"
            dialog?.dismiss()
        })

        viewModel.getHintList().observe(this, Observer {
            hintList = it
        })

        // Nine minutes at two-second steps allows 270 ticks. A cancel on passing 95 or on login
        // stops the timer before onFinish, so this dismiss runs only if neither happens.
        progressTimer = object : CountDownTimer(9 * 60 * 1000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
                progress += (1..5).random()
                requireView().findViewById<ProgressBar>(R.id.progress_bar).progress = progress
                requireView().findViewById<TextView>(R.id.tv_pb).text = "$progress%"
                if (progress > 95) {
                    progressTimer?.cancel()
                }

            }

            override fun onFinish() {
                dialog?.dismiss()
            }
        }
        progressTimer?.start()

        //5秒刷新下提示文案
        var hintIndex = 0
        var serverHintIndex = 0
        hintTimer = object : CountDownTimer(9 * 60 * 1000, 5000) {
            override fun onTick(millisUntilFinished: Long) {
                // hintIndex is raised before use, so ticks cycle hintTexts 1, 2, 3, 1; index 0
                // appears only as the initial text.
                hintIndex += 1
                requireView().findViewById<TextView>(R.id.tv_hint1).text = hintTexts[hintIndex]
                if (hintIndex == hintTexts.size - 1) {
                    hintIndex = 0
                }
                // Same rotation over the server hints. serverHintIndex resets to 0 when the list is
                // empty or too short for serverHintIndex, e.g. after hintList is replaced.
                serverHintIndex += 1
                if (hintList != null) {
                    if (hintList!!.size > 0 && serverHintIndex <= hintList!!.size - 1) {
                        requireView().findViewById<TextView>(R.id.tv_hint2).text = hintList!![serverHintIndex]
                        if (serverHintIndex == hintList!!.size - 1) {
                            serverHintIndex = 0
                        }
                    } else {
                        serverHintIndex = 0
                    }

                }


            }

            override fun onFinish() {
                dialog?.dismiss()
            }
        }
        hintTimer?.start()
        // This is called last so the observers and timers are ready for its results. orderId and
        // packageName are asserted non-null, so the dialog must be built with create.
        viewModel.quickLogin(
            mContext,
            getUserPrefs().get("user_token", "") as String,
            orderId!!,
            packageName!!
        )
    }

    override fun applyWindowLayout() {
        val window = dialog!!.window!!
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT  // 高度自适应
        )
        window.setGravity(Gravity.CENTER)                          // 居中
        // Outside touches do not close the dialog, which leaves closing to the login observer and
        // the timers' onFinish.
        dialog?.setCanceledOnTouchOutside(false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Stops both timers so no further tick updates views or dismisses the dialog after the
        // fragment is destroyed.
        progressTimer?.cancel()
        hintTimer?.cancel()

        super.onDestroy()
    }


    companion object Factory {
        /**
         * Puts orderId and packageName into the arguments under the keys that initData reads back.
         */
        fun create(orderId: String, packageName: String): WXQuickLoginDialog {
            val bundle = Bundle()
            bundle.putString("orderId", orderId)
            bundle.putString("packageName", packageName)
            return WXQuickLoginDialog().apply {
                arguments = bundle
            }
        }
    }
}
