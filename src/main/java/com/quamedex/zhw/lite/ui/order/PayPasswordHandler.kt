/*
 * Dismisses the password dialog, then, in the activity's lifecycle scope, stores the password and
 * submits the order, with loadingEvent held true until requestAddOrder returns.
 */
package com.quamedex.zhw.lite.ui.order

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class PayPasswordHandler(private val activity: OrderDialogNewActivity) : PayPasswordListener {
    override fun onPayClick(dialog: DialogFragment, password: String) {
        dialog.dismiss()
        activity.lifecycleScope.launch {
            activity.loadingEvent.value = true
            activity.pendingPassword = password
            activity.requestAddOrder(password)
            activity.loadingEvent.value = false

        }
    }
}
