/*
 * Explains a failed order in a centred dialog whose buttons depend on a numeric failure type.
 * newInstance packs an OrderFailEvent into fragment arguments, and initData unpacks them, fills in
 * the message and amount, and configures the two buttons. Depending on the type, a button
 * dismisses the dialog, opens the wallet through WalletClickListener, or posts the trade number on
 * a LiveEventBus channel chosen by the originating page name.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.bus.event.OrderFailEvent
import com.jeremyliao.liveeventbus.LiveEventBus
import com.noober.background.view.BLTextView

class OrderFailDialog : BaseDialogFragment() {
    companion object {
        /**
         * Copies the event's fields into a Bundle under the keys initData reads back, so the
         * values survive fragment recreation.
         */
        fun newInstance(event: OrderFailEvent): OrderFailDialog {
            val arg = Bundle()
            arg.putInt("type", event.type)
            arg.putString("from", event.pageFrom)
            arg.putString("money", event.money)
            arg.putString("tradeno", event.tradeNo)
            arg.putString("msg", event.message)

            val dialog = OrderFailDialog()
            dialog.arguments = arg

            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_order_fail
    }

    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun initData() {
        // The casts throw if an argument is missing or null, so instances must come from newInstance().
        val msg: String = arguments?.get("msg") as String

        requireView().findViewById<TextView>(R.id.tv_error_msg).text = msg

        val money: String = arguments?.get("money") as String
        // Only types 1, 2 and 3 are handled; any other value leaves the layout's default
        // visibility and sets no button listeners here.
        when (arguments?.get("type") as Int) {
            1 -> {
                // Type 1 has no amount and no second action, so the amount row and left button are
                // hidden, leaving a single acknowledge button.
                requireView().findViewById<LinearLayout>(R.id.ll_amount_hint).visibility = View.GONE

                requireView().findViewById<BLTextView>(R.id.btn_left).visibility = View.GONE

                requireView().findViewById<BLTextView>(R.id.btn_right).apply {
                    visibility = View.VISIBLE
                    text = "我知道了"
                    setOnClickListener {
                        // isShowing!! throws if the dialog is null, so this relies on the click
                        // arriving while the dialog exists.
                        if (dialog?.isShowing!!) {
                            dismiss()
                        }
                    }
                }
            }
            3 -> {
                // This is a plain string comparison, so only the exact text 0.00 hides the amount
                // row; 0 or 0.0 would still show it.
                if (money == "0.00") {
                    requireView().findViewById<LinearLayout>(R.id.ll_amount_hint).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_amount_hint).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_money).text = money
                }

                requireView().findViewById<BLTextView>(R.id.btn_right).apply {
                    text = "继续选号"
                    setOnClickListener {
                        if (dialog?.isShowing!!) {
                            dismiss()
                        }
                    }
                }

                requireView().findViewById<BLTextView>(R.id.btn_left).apply {
                    text = "查看余额"
                    // Type 3's left button hands off to WalletClickListener, which dismisses the
                    // dialog and opens the wallet screen.
                    setOnClickListener(WalletClickListener(this@apply, this@OrderFailDialog))
                }
            }
            // Type 2 matches type 3 except for the left button, which requests a refund instead of
            // opening the wallet.
            2 -> {
                if (money == "0.00") {
                    requireView().findViewById<LinearLayout>(R.id.ll_amount_hint).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_amount_hint).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_money).text = money
                }

                requireView().findViewById<BLTextView>(R.id.btn_right).apply {
                    text = "继续选号"
                    setOnClickListener {
                        if (dialog?.isShowing!!) {
                            dismiss()
                        }
                    }
                }

                requireView().findViewById<BLTextView>(R.id.btn_left).apply {
                    text = "我要退款"
                    setOnClickListener {
                        if (dialog?.isShowing!!) {
                            dismiss()
                        }
                        // Arguments stay readable after dismiss, so the origin page and trade
                        // number are read here; an origin other than the three listed posts
                        // nothing.
                        val pageFrom = arguments?.get("from") as String
                        when (pageFrom) {
                            "OrderListActivity" -> {
                                // Each origin page has its own channel, so a subscriber on one
                                // channel only sees refunds from that page; for example, an event
                                // from SearchActivity posts the trade number to
                                // order_refund_in_search.
                                LiveEventBus.get<String>("order_refund_in_order_list").post(arguments?.get("tradeno") as String)
                            }
                            "SearchActivity" -> {
                                LiveEventBus.get<String>("order_refund_in_search").post(arguments?.get("tradeno") as String)
                            }
                            "MainActivity" -> {
                                LiveEventBus.get<String>("order_refund_in_main").post(arguments?.get("tradeno") as String)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun applyWindowLayout() {
        val window = dialog?.window!!
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(true)
    }

    fun clearViewCache() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
