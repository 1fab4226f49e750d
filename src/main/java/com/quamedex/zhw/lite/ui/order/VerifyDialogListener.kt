/*
 * Handles a cancel on the verify dialog by launching the account health check in the activity's
 * lifecycle scope, which stops it when the activity is destroyed.
 */
package com.quamedex.zhw.lite.ui.order

import androidx.lifecycle.lifecycleScope

import com.quamedex.zhw.lite.ui.personinfo.VerifyDialog

import kotlinx.coroutines.launch

class VerifyDialogListener(private val activity: OrderDialogNewActivity) :
    VerifyDialog.Listener {
    override fun onCancelClick() {
        activity.lifecycleScope.launch {
            VerifyCancelCoroutine(activity).invoke()
        }
    }
}
