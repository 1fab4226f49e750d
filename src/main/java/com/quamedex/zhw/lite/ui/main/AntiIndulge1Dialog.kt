/*
 * Builds the notice from an AntiIndulgeDialogVO that newInstance serializes into the arguments
 * under "data", and that initData reads back once the view exists. The class is open so that
 * AntiIndulge2Dialog can reuse the same flow with another layout.
 */
package com.quamedex.zhw.lite.ui.main

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.vo.AntiIndulgeDialogVO
import com.quamedex.zhw.lite.widget.dialog.BaseDialogFragment
import com.quamedex.zhw.lite.widget.dialog.centerWindow

/** The first anti-indulgence notice after login: the server's title and message, "I know". */
open class AntiIndulge1Dialog : BaseDialogFragment() {

    companion object {
        fun newInstance(vo: AntiIndulgeDialogVO): AntiIndulge1Dialog =
            AntiIndulge1Dialog().apply { arguments = Bundle().apply { putSerializable("data", vo) } }
    }

    override fun getThemeStyle(): Int = R.style.popup_dialog_style

    override fun getLayoutId(): Int = R.layout.dialog_anti_indulge1

    override fun applyWindowLayout() {
        centerWindow(false)
    }

    override fun initData() {
        val vo = arguments?.getSerializable("data") as? AntiIndulgeDialogVO
        val view = requireView()
        // An absent or empty server title leaves the layout's own title text in place.
        vo?.title?.takeIf { it.isNotEmpty() }?.let { view.findViewById<TextView>(R.id.tv_title).text = it }
        // Unlike the title, a null message does clear tv_content.
        view.findViewById<TextView>(R.id.tv_content).text = vo?.message
        view.findViewById<View>(R.id.btn_ok).setOnClickListener { dismiss() }
    }
}
