/*
 * Collects login input and passes it to LoginVM.loginStart as a LoginWay with a parameter map,
 * while LoginVM's LiveData drive the loading state and the hint text. Clicks arrive through
 * LazyClickListener.onLazyClick and are dispatched by view id.
 */
package com.quamedex.zhw.lite.ui.main

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.jiguang.verifysdk.api.JVerificationInterface
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.constant.LoginWay
import com.quamedex.zhw.lite.listener.LazyClickListener
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent

/**
 * The login screen: phone number and SMS code, or QQ, WeChat and one-click sign-in. LoginVM does
 * the login and finishes this screen when it succeeds.
 */
class JVAuthActivity : BaseAppCompatActivity(), LazyClickListener {
    val vm by lazy { ViewModelProvider(this).get(LoginVM::class.java) }

    /**
     * Looked up on first use, after the layout is set, and cached from then on.
     */
    private val etPhone by lazy { findViewById<EditText>(R.id.et_phone) }
    private val etCode by lazy { findViewById<EditText>(R.id.et_code) }
    private val tvHint by lazy { findViewById<TextView>(R.id.tv_login_hint) }

    override fun getContentViewId(): Int = R.layout.activity_jv_auth

    override fun initView() {}

    override fun initEvent() {
        // Forwards LoginVM's loading flag into this activity's loadingEvent.
        vm.loadingEvent.observe(this) { loadingEvent.value = it }
        // Every login failure shows the same fixed hint; the emitted value is ignored.
        vm.loginFailure.observe(this) { tvHint.setText(R.string.login_failed) }
        // A one-click failure falls back to the SMS login on this screen.
        vm.quickLoginStatus.observe(this) { tvHint.setText(R.string.login_quick_failed) }
        // A QQ or WeChat account without a phone number has to log in with one.
        vm.mustBindPhone.observe(this) { tvHint.setText(R.string.login_bind_phone) }
    }

    override fun onLazyClick(v: View?) {
        when (v?.id) {
            R.id.tv_get_code -> {
                val phone = etPhone.text.toString().trim()
                // Only the length is checked: any 11 characters pass, while 10 or 12 are refused.
                if (phone.length != 11) {
                    showToast(getString(R.string.login_phone_invalid))
                    return
                }
                // Observed with the activity as owner, so the observer stays attached until the
                // activity is destroyed.
                vm.requestSmsCode(phone).observe(this) {
                    // A failed request shows the server's message, which may be null.
                    showToast(if (it.isSuccess()) getString(R.string.login_code_sent) else it.message)
                }
            }

            R.id.btn_login -> {
                val phone = etPhone.text.toString().trim()
                val code = etCode.text.toString().trim()
                // A wrong phone number and an empty code both show the phone hint.
                if (phone.length != 11 || code.isEmpty()) {
                    showToast(getString(R.string.login_phone_invalid))
                    return
                }
                vm.loginStart(this, LoginWay.CODELOGIN, hashMapOf("phone" to phone, "code" to code))
            }

            // Each third-party sign-in sends its identity under its own key: openid for QQ and
            // WeChat, loginToken for one-click.
            R.id.tv_login_qq -> signIn(LoginWay.QQLOGIN, Tencent.openId, "openid")
            R.id.tv_login_wx -> signIn(LoginWay.WXLOGIN, WXAPIFactory.openId, "openid")
            R.id.tv_login_quick -> signIn(LoginWay.QUICKLOGIN, JVerificationInterface.loginToken, "loginToken")
        }
    }

    /** Logs in with the identity a sign-in gave, or says that the sign-in did not happen. */
    private fun signIn(way: LoginWay, identity: String?, key: String) {
        if (identity.isNullOrEmpty()) {
            showToast(getString(R.string.login_sign_in_unavailable))
            return
        }
        // The map holds one entry, e.g. openid mapped to the QQ identity.
        vm.loginStart(this, way, hashMapOf(key to identity))
    }
}
