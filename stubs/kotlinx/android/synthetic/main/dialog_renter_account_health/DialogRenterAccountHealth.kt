// Stand-in for the kotlin-android-extensions synthetic accessors of dialog_renter_account_health.xml
package kotlinx.android.synthetic.main.dialog_renter_account_health

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.quamedex.zhw.lite.R

/**
 * Throws when the fragment has no view; plugin synthetics return null.
 */
val Fragment.tv_error_msg: TextView
    get() = requireView().findViewById(R.id.tv_error_msg)

val Fragment.btn_cancel: TextView
    get() = requireView().findViewById(R.id.btn_cancel)

val Fragment.btn_renter: TextView
    get() = requireView().findViewById(R.id.btn_renter)
