/*
 * Shows a centered help dialog that cannot be cancelled and steps through help images with a fade
 * on each tap of its single hint button. The argument set by newInstance picks the sequence: 3
 * gives a three-image run whose step is kept in the button's tag, and any other value (or no
 * arguments) gives a two-image run. Each advance runs in the view lifecycle scope. It fades the
 * image out, swaps the resource, fades it back in, then updates the step or the button label. Once
 * the button shows the closing label, the next tap dismisses the dialog.
 */
package com.quamedex.zhw.lite.ui.order

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.ext.fade
import com.noober.background.view.BLTextView
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class OrderDetailSHHelpDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {

        /**
         * The "shfs" key must match the reads in initData and onClick. 3 selects the three-image
         * sequence; any other value selects the two-image one.
         */
        fun newInstance(shfs: Int): OrderDetailSHHelpDialog {
            var args = Bundle()
            var dialog = OrderDetailSHHelpDialog()
            args.putInt("shfs", shfs)
            dialog.setArguments(args)
            return dialog
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_order_detail_sh_help
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    /**
     * The dialog spans the full width at content height, and both back-press and outside-touch
     * cancelling are turned off, so the hint button is the only way to close it.
     */
    override fun applyWindowLayout() {
        val window = dialog?.window
        window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window.setGravity(Gravity.CENTER)
        setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initData() {
        requireView().findViewById<BLTextView>(R.id.tv_hint).setOnClickListener(this)
        // Missing arguments give null here, and null is not 3, so that case falls into the
        // two-image branch.
        val shfs = arguments?.getInt("shfs")
        if (shfs != 3) {
            requireView().findViewById<ImageView>(R.id.iv_hint)
                .setImageResource(R.drawable.img_mw_help1)
        } else {
            // the tag holds the current help step (1 -> 2 -> 3)
            requireView().findViewById<BLTextView>(R.id.tv_hint).tag = 1
            requireView().findViewById<ImageView>(R.id.iv_hint)
                .setImageResource(R.drawable.img_sh_help1)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.quamedex.zhw.lite.ulite.R.id.tv_hint -> {
                // The closing label is set only after the last image has faded in, so every
                // earlier tap takes the advance path instead of dismissing.
                if (requireView().findViewById<BLTextView>(R.id.tv_hint).text == "我知道了") {
                    dismiss()
                } else {
                    val shfs = arguments?.getInt("shfs")
                    if (shfs != 3) {
                        // Running in the view lifecycle scope ties this animation coroutine to the
                        // dialog's view, so it is cancelled if the view is destroyed.
                        viewLifecycleOwner.lifecycleScope.launch {
                            val fadeOut = async {
                                requireView().findViewById<ImageView>(R.id.iv_hint)
                                    .fade(1f, 0f)
                            }
                            // The image swap below runs only after the fade-out block has
                            // completed.
                            fadeOut.await()
                            requireView().findViewById<ImageView>(R.id.iv_hint)
                                .setImageResource(R.drawable.img_mw_help2)
                            val fadeIn = async {
                                requireView().findViewById<ImageView>(R.id.iv_hint)
                                    .fade(0f, 1f)
                            }
                            fadeIn.await()
                            // In the two-image run a single advance reaches the end, so the next
                            // tap dismisses.
                            requireView().findViewById<BLTextView>(R.id.tv_hint).text = "我知道了"
                        }
                    } else {
                        viewLifecycleOwner.lifecycleScope.launch {
                            // The tag holds the boxed Int set in initData or by an earlier step. 1
                            // moves to the second image and 2 moves to the third. Step 3 needs no
                            // branch because the label check above handles that tap first.
                            if (requireView().findViewById<BLTextView>(R.id.tv_hint).tag == 1) {
                                val fadeOut = async {
                                    requireView().findViewById<ImageView>(R.id.iv_hint)
                                        .fade(1f, 0f)
                                }
                                fadeOut.await()
                                requireView().findViewById<ImageView>(R.id.iv_hint)
                                    .setImageResource(R.drawable.img_sh_help2)
                                val fadeIn = async {
                                    requireView().findViewById<ImageView>(R.id.iv_hint)
                                        .fade(0f, 1f)
                                }
                                fadeIn.await()
                                // The step advances only after the fade-in completes, so the next
                                // tap reads the new value.
                                requireView().findViewById<BLTextView>(R.id.tv_hint).tag = 2
                            } else if (requireView().findViewById<BLTextView>(R.id.tv_hint).tag == 2) {
                                val fadeOut = async {
                                    requireView().findViewById<ImageView>(R.id.iv_hint)
                                        .fade(1f, 0f)
                                }
                                fadeOut.await()
                                requireView().findViewById<ImageView>(R.id.iv_hint)
                                    .setImageResource(R.drawable.img_sh_help3)
                                val fadeIn = async {
                                    requireView().findViewById<ImageView>(R.id.iv_hint)
                                        .fade(0f, 1f)
                                }
                                fadeIn.await()
                                requireView().findViewById<BLTextView>(R.id.tv_hint).tag = 3
                                // At the last step both the tag and the label change, and from
                                // then on the label decides the next tap.
                                requireView().findViewById<BLTextView>(R.id.tv_hint).text = "我知道了"
                            }
                        }
                    }
                }

            }
        }
    }


    /**
     * This override only defers to the base class and adds no teardown of its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
