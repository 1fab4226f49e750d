/*
 * Handles the account-health dialog's callback by submitting the order in the activity's lifecycle
 * scope, keeping loadingEvent true until enterSubmitOrder returns; the type argument is ignored.
 */
package com.quamedex.zhw.lite.ui.order

import androidx.lifecycle.lifecycleScope
import com.quamedex.zhw.lite.widget.dialog.RenterAccountHealthDialog
import kotlinx.coroutines.launch

class RenterHealthHandler(private val activity: OrderDialogNewActivity) : RenterAccountHealthDialog.RenterAccountListener {
    override fun onHealthCheckListener(type: Int) {
        activity.lifecycleScope.launch {
            activity.loadingEvent.value = true
            activity.enterSubmitOrder()
            activity.loadingEvent.value = false
        }
    }
}
