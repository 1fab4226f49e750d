/*
 * Handles the wallet button of OrderFailDialog: it dismisses the dialog if it is showing, logs a
 * StatService event, then starts MyWalletActivity from the fragment's context.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.content.Intent
import android.view.View
import com.baidu.mobstat.StatService
import com.quamedex.zhw.lite.ui.wallet.MyWalletActivity
import com.noober.background.view.BLTextView

internal class WalletClickListener(val button: BLTextView, val fragment: OrderFailDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (fragment.dialog?.isShowing!!) {
            fragment.dismiss()
        }
        StatService.onEvent(button.context, "zhwliteplacewallet", "success")
        // requireContext throws if the fragment has no context at this point.
        fragment.requireContext().startActivity(Intent(button.context, MyWalletActivity::class.java))
    }
}
