/*
 * Lets the user enter a name and ID card number and submit them for real-name verification.
 * initView fills the fields from user prefs. It then either locks them for a user who is already
 * verified or asks the view model for a verification guide. initEvent wires the submit button,
 * text watchers and title bar, then queries whether the verified name may be changed. Submitting
 * sends both values off the main thread through the view model; on status 1 it writes the identity
 * back to the same prefs keys initView reads and finishes with RESULT_OK.
 */
package com.quamedex.zhw.lite.ui.personinfo

import android.graphics.Paint
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.base.BaseAppCompatActivity
import com.quamedex.zhw.lite.listener.LazyClickListener
import com.quamedex.zhw.lite.ui.web.WebActivity
import com.quamedex.zhw.lite.util.PackageUtils
import com.quamedex.zhw.lite.widget.AutoLinkStyleTextView
import com.quamedex.zhw.lite.widget.SimpleTextWatcher
import com.quamedex.zhw.lite.widget.titilebar.OnTitleBarListener
import kotlinx.android.synthetic.main.activity_verify.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Screen for submitting name and ID card number. Cached values in the user prefs decide whether the
 * fields start editable or read-only.
 */
class VerifyActivity : BaseAppCompatActivity(), LazyClickListener {
    /**
     * Created on first access through ViewModelProvider, so the instance is tied to this
     * activity's ViewModelStore and survives configuration changes.
     */
    val vm: VerifyVM by lazy { ViewModelProvider(this).get(VerifyVM::class.java) }


    override fun initEvent() {
        btn_submit.setOnClickListener(this)
        
        // 添加输入框监听器
        addInputListeners()
        // Runs once after the watchers are attached, so the button already reflects the text
        // initView put into the fields before any typing.
        updateSubmitState()

        // 返回键
        titleBar?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View) {
                finish()
            }
        })

        // 重新填写实名认证监听
        tv_change_realname.setOnClickCallBack(object : AutoLinkStyleTextView.ClickCallBack {
            override fun onClick(position: Int) {
                // 显示输入框和提交按钮
                tv_change_realname.visibility = View.GONE
                // Emptying the fields fires both text watchers, which disables the submit button
                // until both fields are filled again.
                resetInputs()
            }

        })

        // 检查是否可以修改实名信息
        loadVerifyStatus()
    }

    override fun initView() {
        
        et_name.setText(getUserPrefs().get("user_real_name", "") as String)
        et_card_id.setText(getUserPrefs().get("user_card_id", "") as String)
        //判断是否已实名认证，如果是已实名认证则输入框和按钮均不可操作
        val isFactName = getUserPrefs().get("user_verify", false) as Boolean

        // A missing flag reads as false, so a user with no stored state takes the guide path.
        if (isFactName) {
            // 已认证用户展示认证信息
            showVerifiedInfo()
        } else {
            // 未认证用户检查认证指引
            lifecycleScope.launch {
                checkVerifyGuide()
            }

        }
        val tip = getUserPrefs().get("user_auth_tip", "") as String
        val tipImage = getUserPrefs().get("user_auth_tip_image", "") as String
        // An empty tip leaves whatever text the layout gives tv_tip.
        if (tip.isNotEmpty()) {
            tv_tip.text = tip
        }
        // Placeholder and error use the same drawable, so a slow or failed load still shows the
        // background image.
        if (tipImage.isNotEmpty()) {
            // 使用 Glide 加载提示图片
            Glide.with(this)
                .load(tipImage)
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.img_fact_name_bg)
                .error(R.drawable.img_fact_name_bg)
                .into(iv_tip_image)
        }
        
    }

    private suspend fun checkVerifyGuide() {
        // Both the token read and the request run on the IO dispatcher; the result is then checked
        // back on the caller's dispatcher.
        val result = withContext(Dispatchers.IO) {
            val token = getUserPrefs().get("user_token", "") as String
            vm.verifyGuide(token)
        }
        // Any status other than 1 leaves the guide view as the layout defines it.
        if (result.status == 1) {
            withContext(Dispatchers.Main) {
                val tv = tv_verify_guide
                tv.visibility = View.VISIBLE
                // Assigning flags replaces every existing paint flag with underline alone, which
                // is why anti-aliasing is switched on again on the next line.
                tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
                tv.paint.isAntiAlias = true

                // A missing data object leaves the text null. The jump URL is read once here and
                // captured by the click listener; without one a tap does nothing.
                val verifyGuideVO = result.data
                val jumpUrl = verifyGuideVO?.url
                tv.text = verifyGuideVO?.text

                tv.setOnClickListener {
                    jumpUrl?.let { WebActivity.start(this@VerifyActivity, it) }
                }
            }
        }
    }

    override fun getContentViewId(): Int = com.quamedex.zhw.lite.R.layout.activity_verify

    /**
     * Only the submit button's id is handled; clicks from any other view fall through and do
     * nothing.
     */
    override fun onLazyClick(v: View?) {
        when (v?.id) {
            com.quamedex.zhw.lite.ulite.R.id.btn_submit -> {
                val name = et_name.text.toString().trim()
                val cardId = et_card_id.text.toString().trim()
                doFactName(name, cardId)
            }
        }
    }
    
    /**
     * 添加输入框监听器，实时更新提交按钮状态
     */
    private fun addInputListeners() {
        et_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateSubmitState()
            }
        })
        
        et_card_id.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                updateSubmitState()
            }
        })
    }
    
    /**
     * 更新提交按钮的启用状态
     */
    private fun updateSubmitState() {
        val name = et_name.text.toString().trim()
        val cardId = et_card_id.text.toString().trim()
        // Both values are trimmed first, so a field holding only spaces counts as empty. For
        // example, a name of "  " gives enabled false and alpha 0.7.
        val enabled = name.isNotEmpty() && cardId.isNotEmpty()
        
        btn_submit.alpha = if (enabled) 1.0f else 0.7f
        btn_submit.isEnabled = enabled
    }

    /**
     * 执行实名认证
     */
    private fun doFactName(name: String, cardId: String) {
        // The first empty field stops the call, so at most one toast shows and no request is sent.
        if (name.isEmpty()) {
            showToast("姓名不能为空")
            return
        }
        if (cardId.isEmpty()) {
            showToast("身份证号不能为空")
            return
        }
        // The request is built and sent on IO; every UI change below switches back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val requestParams = HashMap<String, Any>()
            requestParams["token"] = getUserPrefs().get("user_token", "") as String
            requestParams["IDName"] = name
            // Uppercasing turns a trailing "x" into "X". The success branch stores the same form, so the
            // next prefill matches what was sent.
            requestParams["IDCardNo"] = cardId.toUpperCase()
            // The request always sends checkAge as 1; the status 2 branch below shows the under-18
            // message.
            requestParams["checkAge"] = 1
            requestParams["imei"] = PackageUtils.imei(this@VerifyActivity)

            // postValue is used because this coroutine is off the main thread. The true and false
            // posts bracket only the network call.
            loadingEvent.postValue(true)
            val response = vm.getVerifyResult(requestParams)
            loadingEvent.postValue(false)

            withContext(Dispatchers.Main) {
                // Status 0 and any unlisted status both show the server's message; only status 2
                // uses a fixed text.
                when (response.status) {
                    0 -> {
                        showToast(response.message)
                    }

                    // Storing user_verify and the identity means a later initView takes the
                    // verified, read-only path. setResult comes before finish so the caller
                    // receives RESULT_OK.
                    1 -> {
                        showToast(response.message)
                        getUserPrefs().put("user_verify", true)
                        getUserPrefs().put("user_has_card_id", true)
                        getUserPrefs().put("user_real_name", name)
                        getUserPrefs().put("user_card_id", cardId.toUpperCase())
                        getUserPrefs().put("user_is_big_people", true)
                        setResult(RESULT_OK)
                        finish()
                    }

                    2 -> {
                        showToast("身份证未满18岁，认证失败")
                    }

                    else -> {
                        showToast(response.message)
                    }
                }
            }

        }
    }

    /**
     * 加载实名认证状态
     */
    private fun loadVerifyStatus() {
        // Runs for every user, verified or not, each time initEvent is called.
        lifecycleScope.launch(Dispatchers.IO) {
            val requestParams = HashMap<String, String>()
            requestParams["token"] = getUserPrefs().get("user_token", "") as String
            loadingEvent.postValue(true)
            val response = vm.loadVerifyStatus(requestParams)
            loadingEvent.postValue(false)

            withContext(Dispatchers.Main) {
                when (response.status) {
                    // Only the status code 20181222 together with modify_authname equal to 1 shows
                    // the change link. A null data object compares unequal to 1 and hides it.
                    20181222 -> {
                        val data = response.data
                        if (data?.modify_authname == 1) {
                            // 可修改实名信息，检查指引信息
                            checkVerifyGuide()
                            tv_change_realname.visibility = View.VISIBLE
                        } else {
                            tv_change_realname.visibility = View.GONE
                        }
                    }
                    else -> {
                        // 其他状态：不显示
                        tv_change_realname.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * 显示已认证信息（认证信息展示样式）
     */
    private fun showVerifiedInfo() {
        // 设置输入框值（展示认证信息）
        et_name.setText(getUserPrefs().get("user_real_name", "") as String)
        // These values repeat what initView already set, so this method also works when called on
        // its own.
        et_card_id.setText(getUserPrefs().get("user_card_id", "") as String)
        
        // 隐藏认证填写容器
        ll_bottom.visibility = View.GONE
        
        // 设置输入框为只读状态
        et_name.isFocusable = false
        // Clearing both focus flags stops the fields from taking focus or opening the keyboard
        // while their text stays visible.
        et_name.isFocusableInTouchMode = false
        et_card_id.isFocusable = false
        et_card_id.isFocusableInTouchMode = false
    }

    /**
     * 重置输入框（点击“重新填写实名认证”时调用）
     */
    private fun resetInputs() {
        // Undoes showVerifiedInfo. Both focus flags are restored because setting isFocusable alone
        // leaves touch-mode focus off, so taps would still not edit the fields.
        et_name.setText("")
        et_card_id.setText("")
        ll_bottom.visibility = View.VISIBLE
        et_name.isFocusable = true
        et_name.isFocusableInTouchMode = true
        et_card_id.isFocusable = true
        et_card_id.isFocusableInTouchMode = true
    }
}
