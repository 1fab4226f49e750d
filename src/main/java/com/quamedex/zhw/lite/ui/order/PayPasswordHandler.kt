package com.quamedex.zhw.lite.ui.order

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.quamedex.zhw.lite.ui.personinfo.PayPasswordDialog
import kotlinx.coroutines.launch

class PayPasswordHandler(private val activity: OrderDialogNewActivity) : PayPasswordDialog.PayPasswordListener {
    override fun onPayClick(dialog: DialogFragment, password: String) {
        // The dialog is closed before the order request starts.
        dialog.dismiss()
        activity.lifecycleScope.launch {
            activity.loading.value = true
            activity.pendingPassword = password
            activity.requestAddOrder(password)
            // Loading is cleared only after requestAddOrder returns normally. If it throws,
            // loading stays true.
            activity.loading.value = false

        }
    }
}
