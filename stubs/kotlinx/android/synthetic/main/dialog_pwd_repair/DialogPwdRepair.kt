// Stand-in for the kotlin-android-extensions synthetic accessors of dialog_pwd_repair.xml
package kotlinx.android.synthetic.main.dialog_pwd_repair

import androidx.fragment.app.Fragment
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.CircleProgress
import com.quamedex.zhw.lite.widget.RadarLayout

/**
 * With no fragment view this throws; the plugin's accessors return null.
 */
val Fragment.radar_layout: RadarLayout
    get() = requireView().findViewById(R.id.radar_layout)

val Fragment.circle_progress_bar: CircleProgress
    get() = requireView().findViewById(R.id.circle_progress_bar)
