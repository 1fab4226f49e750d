/*
 * Writes the verify id and user name into a text view. Then, in initEvent, it sets the result from
 * the passed flag and finishes right away.
 */
package com.quamedex.zhw.lite.ui.personinfo

import android.app.Activity
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity

/**
 * Stand-in for the face-verification step (device camera + vendor SDK, neither available here).
 * It shows extras "verify_id" and "userName" ("token" is taken but not shown), then finishes at
 * once with RESULT_CANCELED: verification is never passed, unless a test has set [passed], in
 * which case it finishes with RESULT_OK.
 */
class LivenessActivity : BaseAppCompatActivity() {
    /**
     * passed is one static shared by every launch, so once a test sets it, each later launch
     * reports success until it is reset.
     */
    companion object {
        /** For tests only: makes the stand-in report a passed verification. */
        @JvmField
        var passed = false
    }

    override fun getContentViewId(): Int = R.layout.activity_liveness

    override fun initView() {
        @Suppress("DEPRECATION")
        val verifyId = intent.extras?.get("verify_id")?.toString().orEmpty()
        findViewById<TextView>(R.id.tv_screen_info).text = listOf(
            getString(R.string.screens_fmt_verify_id, verifyId),
            getString(R.string.screens_fmt_user_name, intent.getStringExtra("userName").orEmpty())
        ).joinToString("\n")
    }

    override fun initEvent() {
        // The result is set before finish, so the caller's activity-result handler sees it.
        setResult(if (passed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }
}
