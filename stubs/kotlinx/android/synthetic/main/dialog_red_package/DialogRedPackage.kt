// Stand-in for the kotlin-android-extensions synthetic accessors of dialog_red_package.xml
package kotlinx.android.synthetic.main.dialog_red_package

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quamedex.zhw.lite.R

/**
 * Throws without a fragment view, where plugin synthetics return null.
 */
val Fragment.tv_use_red_package: TextView
    get() = requireView().findViewById(R.id.tv_use_red_package)

val Fragment.rv_red_package: RecyclerView
    get() = requireView().findViewById(R.id.rv_red_package)
