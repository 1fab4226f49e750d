/*
 * Reuses the update dialog with its own layout and a version object stored in the arguments under
 * "data". Its window setup centers the dialog and also turns off cancelling, so only the dialog's
 * own buttons can end it.
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AppVersionVO
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** An update that cannot be skipped: no "later", and neither back nor an outside tap closes it. */
class ZhwAppForceDialog : AppUpdateDialog() {

    companion object {
        fun newInstance(vo: AppVersionVO): ZhwAppForceDialog = ZhwAppForceDialog().apply {
            arguments = Bundle().apply { putSerializable("data", vo) }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_zhw_app_force

    override fun applyWindowLayout() {
        centerWindow(false)
        isCancelable = false
    }
}
