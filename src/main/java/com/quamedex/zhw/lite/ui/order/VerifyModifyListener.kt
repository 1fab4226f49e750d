/*
 * Handles a confirmed modify request on the verify dialog by starting VerifyActivity from the
 * order activity, leaving the order screen beneath it.
 */
package com.quamedex.zhw.lite.ui.order

import android.content.Intent

import com.quamedex.zhw.lite.ui.personinfo.VerifyActivity

class VerifyModifyListener(private val activity: OrderDialogNewActivity) :
    VerifyModifyDialog.Listener {
    override fun onModifyConfirmed() {
        activity.startActivity(
            Intent(
                activity,
                VerifyActivity::class.java
            )
        )
    }
}
