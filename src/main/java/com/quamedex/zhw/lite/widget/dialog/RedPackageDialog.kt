/*
 * Shows red packages passed in as a serialized list, tagged and ordered in a list view.
 * newInstance stores the list under "list". initData wires the use button and calls
 * loadRedPackages, which reads that key back, sets each item's hb_rule from its rent_fee, sorts
 * with Sorter and binds a RedPackageAdapter. Tapping the button only closes the dialog.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.adapter.RedPackageAdapter
import com.quamedex.zhw.lite.util.DisplayUtil
import com.quamedex.zhw.lite.vo.RedPackageBean
import com.quamedex.zhw.lite.widget.SmartDecoration
import kotlinx.android.synthetic.main.dialog_red_package.*

class RedPackageDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(list: ArrayList<RedPackageBean>): RedPackageDialog {
            val args = Bundle()
            args.putSerializable("list", list)
            val dialog = RedPackageDialog()
            dialog.arguments = args
            return dialog
        }
    }

    override fun initData() {
        tv_use_red_package.setOnClickListener(this)
        loadRedPackages()
    }

    private fun loadRedPackages() {
        val list = arguments?.getSerializable("list") as ArrayList<RedPackageBean>
        val tempList = arrayListOf<RedPackageBean>()
        // hb_rule is overwritten here whatever it held: a rent_fee of 0 gives rule 1, and any
        // other value, e.g. 300, gives rule 2.
        list.forEach {
            if (it.rent_fee == 0) {
                it.hb_rule = 1
            } else {
                it.hb_rule = 2
            }
            if (it.hb_rule == it.hb_rule) {
                tempList.add(it)
            }
        }
        // Rule 1 items come first, with the largest money first, then rule 2 items by rising
        // rent_fee.
        val sortedList = tempList.sortedWith(Sorter)
        val modifyList = arrayListOf<RedPackageBean>()
        modifyList.addAll(sortedList)
        rv_red_package.layoutManager = LinearLayoutManager(requireAppContext())
        val adapter = RedPackageAdapter(modifyList)
        rv_red_package.addItemDecoration(SmartDecoration(DisplayUtil.dp2px(10f)))
        rv_red_package.adapter = adapter
    }

    // Only tv_use_red_package is given this listener, so this runs just for that button.
    override fun onClick(view: View?) {
        dismiss()
    }

    override fun getLayoutId(): Int = R.layout.dialog_red_package

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    // The window is full width and centered, and a tap outside closes it.
    override fun applyWindowLayout() {
        dialog?.window!!.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            dialog?.setCanceledOnTouchOutside(true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
