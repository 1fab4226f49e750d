/*
 * Shows a loading dialog that fetches renter detail and then opens the next screen. newInstance
 * packs every input into the fragment arguments, and initData reads them back. If isSkipDetail is
 * false and canContinue fails, the dialog dismisses itself and calls onAborted. Otherwise it sends
 * the request off the main thread and dismisses itself. It then forwards the result and the
 * original arguments to RentDetailActivity or OrderDialogNewActivity.
 */
package com.quamedex.zhw.lite.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.quamedex.zhw.lite.App
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.util.CommonUtils
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.ui.detail.RentDetailActivity
import com.quamedex.zhw.lite.vo.SearchRecordVO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountDetailDialog : BaseDialogFragment() {
    companion object {
        /**
         * Keys written here must match those read in initData; pageSource is stored as "pageFrom",
         * and a null source is stored as a null string.
         */
        fun newInstance(
            id: String, orderId: String = "", pageSource: String,
            source: String? = null, diamondId: Int = 0,
            searchRecordVO: SearchRecordVO = SearchRecordVO(),
            isSkipDetail: Boolean
        ): AccountDetailDialog {
            return AccountDetailDialog().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    putString("orderId", orderId)
                    putString("pageFrom", pageSource)
                    putString("_f_bd_hc2_", source)
                    putInt("diamondId", diamondId)
                    putSerializable("searchRecord", searchRecordVO)
                    putBoolean("isSkipDetail",isSkipDetail)
                }
            }
        }
    }

    val viewModel: AccountDetailDialogVM by viewModels()
    override fun getLayoutId(): Int = R.layout.dialog_loading

    /** Renting needs a logged-in user. */
    private fun canContinue(): Boolean = isUserLoggedIn()

    private fun onAborted() = openAuthActivity()

    override fun getThemeStyle(): Int {
        return R.style.TipDialog
    }

    override fun initData() {
        // The !! relies on arguments being set by newInstance; a missing key reads as false rather
        // than null.
        var isSkipDetail:Boolean = arguments?.getBoolean("isSkipDetail")!!
        // The dialog continues when either flag holds; for example, isSkipDetail false and
        // canContinue false leads to dismissal and onAborted.
        if (!(isSkipDetail||canContinue())){
            this.dismissAllowingStateLoss()
            onAborted();
            return
        }
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // A missing pref yields "", so uid is sent empty rather than omitted.
            val userId = CommonUtils.prefs().get("user_id", "") as String
            val renterParams = hashMapOf<String, String>(
                "token" to App.instance.userToken,
                "uid" to userId,
                "id" to arguments?.getString("id")!!,
                "version" to "144"
            )
            // The key is added only when a source was supplied, so the request carries four
            // entries or five.
            arguments?.getString("_f_bd_hc2_")?.let {
                renterParams["_f_bd_hc2_"] = it
            }
            // Once the response returns, the dialog is dismissed whether the call succeeded or
            // failed.
            val result = withContext(Dispatchers.IO) { viewModel.requestGameDetail(renterParams) }
            this@AccountDetailDialog.dismissAllowingStateLoss()
            if (result.isSuccess()) {
                // The detail screen and the order screen use different extra key casing for the
                // same data ("renterDetailVO" vs "RenterDetailVO").
                if (isSkipDetail){
                    startActivity(Intent(mContext, RentDetailActivity::class.java).apply {
                        putExtra("diamondId", arguments?.getInt("diamondId"))
                        putExtra("renterDetailVO", result.data)
                        putExtra("searchRecord", arguments?.getSerializable("searchRecord"))
                    })
                }else{

                    startActivity(Intent(mContext, OrderDialogNewActivity::class.java).apply {
                        putExtra("RenterDetailVO", result.data)

                        putExtra("OrderId", arguments?.getString("orderId"))
                        putExtra("PageFrom", arguments?.getString("pageFrom"))
                        putExtra("diamondId", arguments?.getInt("diamondId"))
                        putExtra("searchRecord", arguments?.getSerializable("searchRecord"))
                    })
                    // The popup animation is applied only on the order path.
                    requireActivity().overridePendingTransition(R.anim.anim_popup_in, R.anim.anim_popup_out)
                }
            } else {
                CommonUtils.showToast(result.message)
            }
        }
    }

    override fun applyWindowLayout() {
        dialog?.window!!.run {
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }

        // Outside taps cannot close the dialog, so it stays until the request finishes.
        dialog?.setCanceledOnTouchOutside(false)
    }
}
