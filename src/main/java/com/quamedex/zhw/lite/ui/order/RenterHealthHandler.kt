package com.quamedex.zhw.lite.ui.order

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class RenterHealthHandler(private val activity: OrderDialogNewActivity) : RenterAccountHealthDialog.RenterAccountListener {
    override fun onRenterClick() {
        activity.lifecycleScope.launch {
            // Loading stays on while enterSubmitOrder suspends. The coroutine ends with the
            // activity's lifecycle.
            activity.loading.value = true
            activity.enterSubmitOrder()
            activity.loading.value = false
        }
    }
}
