// Stands in for the kotlin-android-extensions accessors generated from layout/activity_verify.xml.
package kotlinx.android.synthetic.main.activity_verify

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.AutoLinkStyleTextView
import com.quamedex.zhw.lite.widget.titilebar.TitleBar

/**
 * Each access calls findViewById anew, whereas the plugin's accessors cache found views per
 * activity.
 */
val Activity.titleBar: TitleBar get() = findViewById(R.id.titleBar)
val Activity.iv_tip_image: ImageView get() = findViewById(R.id.iv_tip_image)
val Activity.tv_tip: TextView get() = findViewById(R.id.tv_tip)
val Activity.et_name: EditText get() = findViewById(R.id.et_name)
val Activity.et_card_id: EditText get() = findViewById(R.id.et_card_id)
val Activity.tv_change_realname: AutoLinkStyleTextView get() = findViewById(R.id.tv_change_realname)
val Activity.tv_verify_guide: TextView get() = findViewById(R.id.tv_verify_guide)
val Activity.ll_bottom: LinearLayout get() = findViewById(R.id.ll_bottom)
val Activity.btn_submit: TextView get() = findViewById(R.id.btn_submit)
