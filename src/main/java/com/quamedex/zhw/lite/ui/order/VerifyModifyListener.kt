package com.quamedex.zhw.lite.ui.order

import android.content.Intent

import com.quamedex.zhw.lite.ui.personinfo.VerifyActivity

class VerifyModifyListener(private val check: AntiIndulgeCheck) :
    VerifyModifyDialog.Listener {
    /**
     * Starts VerifyActivity on top of the order page without finishing it.
     */
    override fun onModifyConfirmed() {
        check.activity.startActivity(
            Intent(
                check.activity,
                VerifyActivity::class.java
            )
        )
    }
}
