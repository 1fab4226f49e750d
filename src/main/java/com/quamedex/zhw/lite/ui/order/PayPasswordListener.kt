/*
 * Collects the pay-password dialog's events behind default no-op methods, so each implementer
 * overrides only what it needs. onPayClick's default closes the dialog and forwards the password.
 */
package com.quamedex.zhw.lite.ui.order

import androidx.fragment.app.DialogFragment

/**
 * The one listener of PayPasswordDialog. The order sheet overrides the four callbacks;
 * PayPasswordHandler overrides onPayClick, whose default closes the dialog and hands the password
 * to onPayPasswordInputComplete.
 */
interface PayPasswordListener {
    /** Confirm pressed with six digits entered. */
    fun onPayClick(dialog: DialogFragment, password: String) {
        dialog.dismiss()
        onPayPasswordInputComplete(password)
    }

    /**
     * Receives the password only through onPayClick's default body; an override of onPayClick
     * reaches it only if that override calls it.
     */
    fun onPayPasswordInputComplete(password: String?) {}

    fun onForgetPayPasswordClick() {}

    /** The dialog went away, whichever way. */
    fun onDismiss() {}

    fun onPayReconfirm(msg: String?) {}
}
