/*
 * Shows a confirmation dialog whose title, confirm text and message come from the arguments built
 * by newInstance. initData wires both buttons to onClick and fills the texts; cancel only
 * dismisses, while confirm dismisses and then calls the listener set through setListener. The
 * listener lives only in a field, not in the arguments, so it is not kept if the fragment is
 * recreated.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.quamedex.zhw.lite.R

class BirthDayVerifyDialog :BaseDialogFragment(),View.OnClickListener{
    private var listener:OnConfirmListener?=null
    interface OnConfirmListener{
        fun onConfirm()
    }

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_birthday_verify
    }

    override fun applyWindowLayout() {
        dialog!!.window!!.apply {
            setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun initData() {
        requireView().findViewById<AppCompatButton>(R.id.btn_cancel).setOnClickListener(this)
        requireView().findViewById<AppCompatButton>(R.id.btn_ok).setOnClickListener(this)
        // Status 1, 102 and 103 each set their own title and button text; any other value, or
        // missing arguments, leaves the layout's texts as they are.
        when(arguments?.getInt(KEY_VERIFY_STATUS)){
            1 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "温馨提示"
                requireView().findViewById<AppCompatButton>(R.id.btn_ok).text = "好的"
            }
            102 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "温馨提示"
                requireView().findViewById<AppCompatButton>(R.id.btn_ok).text = "去实名"
            }
            103 -> {
                requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = "信息异常！"
                requireView().findViewById<AppCompatButton>(R.id.btn_ok).text = "查看实名信息"
            }
        }
        // A null message leaves the view showing empty text.
        requireView().findViewById<AppCompatTextView>(R.id.tv_content).text = arguments?.getString(KEY_MESSAGE)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_cancel->{
                dismiss()
            }
            R.id.btn_ok->{
                // Dismiss comes first, so the callback runs after the dismissal has been
                // requested.
                dismiss()
                listener?.onConfirm()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object BirthDayVerifyFactory {
        const val KEY_VERIFY_STATUS="verifyStatus"
        const val KEY_MESSAGE="message"
        /**
         * message may be null; verifyStatus picks the title and button text in initData.
         */
        fun newInstance(verifyStatus:Int,message:String?): BirthDayVerifyDialog {
            val args=Bundle().apply {
                putInt(KEY_VERIFY_STATUS, verifyStatus)
                putString(KEY_MESSAGE, message)
            }
            val dialog=BirthDayVerifyDialog()
            dialog.arguments=args
            return dialog
        }
    }
}
