// Stand-in for the kotlin-android-extensions synthetic accessors of dialog_quick_login_repair.xml
package kotlinx.android.synthetic.main.dialog_quick_login_repair

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.CircleProgress
import com.quamedex.zhw.lite.widget.RadarLayout

/**
 * Before onCreateView or after onDestroyView, requireView throws IllegalStateException where the
 * plugin's synthetic accessors give null, and no found view is cached as the plugin does.
 */
val Fragment.tv_title: AppCompatTextView
    get() = requireView().findViewById(R.id.tv_title)

val Fragment.tv_repair_tip: AppCompatTextView
    get() = requireView().findViewById(R.id.tv_repair_tip)

val Fragment.rl_repair_ing: RelativeLayout
    get() = requireView().findViewById(R.id.rl_repair_ing)

val Fragment.radar_layout: RadarLayout
    get() = requireView().findViewById(R.id.radar_layout)

val Fragment.circle_progress_bar: CircleProgress
    get() = requireView().findViewById(R.id.circle_progress_bar)

val Fragment.iv_repair_result: ImageView
    get() = requireView().findViewById(R.id.iv_repair_result)

val Fragment.tv_hide_dialog: TextView
    get() = requireView().findViewById(R.id.tv_hide_dialog)

val Fragment.ll_result_success: LinearLayout
    get() = requireView().findViewById(R.id.ll_result_success)

val Fragment.tv_success_close: TextView
    get() = requireView().findViewById(R.id.tv_success_close)

val Fragment.tv_launch_game: TextView
    get() = requireView().findViewById(R.id.tv_launch_game)

val Fragment.ll_result_fail: LinearLayout
    get() = requireView().findViewById(R.id.ll_result_fail)

val Fragment.tv_fail_close: TextView
    get() = requireView().findViewById(R.id.tv_fail_close)

val Fragment.tv_fail_kf: TextView
    get() = requireView().findViewById(R.id.tv_fail_kf)

val Fragment.tv_timeout_close: TextView
    get() = requireView().findViewById(R.id.tv_timeout_close)
