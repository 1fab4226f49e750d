/*
 * Lets the user pick one game from a list shown in a horizontally paged 2-by-3 grid, with a page
 * indicator when the games fill more than one page. newInstance stores the list as a serialized
 * array; initData reads it back, sets up the paging layout manager, snap helper and adapter, and
 * on a tap posts the chosen game on the "switch_game" LiveEventBus channel and closes. The
 * indicator is hooked to the grid through a page listener registered on the layout manager.
 */
package com.quamedex.zhw.lite.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.adapter.GameSwitchAdapter
import com.quamedex.zhw.lite.adapter.GameSwitchIndicatorAdapter
import com.quamedex.zhw.lite.vo.AppGameDaoVO
import com.quamedex.zhw.lite.widget.pagergrid.PagerGridLayoutManager
import com.quamedex.zhw.lite.widget.pagergrid.PagerGridSnapHelper
import com.jeremyliao.liveeventbus.LiveEventBus

class GameSwitchDialog :BaseDialogFragment(){
    override fun getThemeStyle(): Int {
        return R.style.popup_dialog_style
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select_game
    }

    override fun applyWindowLayout() {
        dialog!!.window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
        }
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun initData() {
        val list= arguments?.getSerializable(KEY_LIST) as Array<AppGameDaoVO>
        val manager= PagerGridLayoutManager(2,3, PagerGridLayoutManager.HORIZONTAL)
        requireView().findViewById<RecyclerView>(R.id.recycler_game).layoutManager=manager
        val snapHelper= PagerGridSnapHelper()
        snapHelper.attachToRecyclerView(requireView().findViewById(R.id.recycler_game))
        requireView().findViewById<RecyclerView>(R.id.recyclerView_indicator).layoutManager= LinearLayoutManager(requireAppContext(), RecyclerView.HORIZONTAL,false)
        val adapter: BaseQuickAdapter<AppGameDaoVO, BaseViewHolder> =GameSwitchAdapter(list.toMutableList() as ArrayList<AppGameDaoVO>)
        requireView().findViewById<RecyclerView>(R.id.recycler_game).adapter=adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // position indexes the argument array, which holds the same games in the same
                // order as the adapter's copy.
                LiveEventBus.get<AppGameDaoVO>("switch_game").post(list[position])
                // Only dismisses if the dialog is still on screen.
                if (dialog?.isShowing!!) dismiss()
            }

        })
        // six games (2 rows x 3 columns) per page
        var pageCount = 0
        // For example 6 games give 1 page, 12 give 2 and 13 give 3; an empty list still counts as
        // 1 page.
        if (list.size<=6){
            pageCount=1
        }else if (list.size%6==0){
            pageCount=list.size/6
        }else{
            pageCount=list.size/6+1
        }
        // A single page gets no indicator adapter, so the indicator list stays empty.
        if (pageCount>1){
            val indicatorAdapter= GameSwitchIndicatorAdapter(pageCount)
            requireView().findViewById<RecyclerView>(R.id.recyclerView_indicator).adapter=indicatorAdapter
            // Registered only when there is an indicator to drive.
            manager.setPageListener(IndicatorPageListener(indicatorAdapter))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object GameSwitchFactory {
        private const val KEY_LIST="list"
        fun newInstance(list:List< AppGameDaoVO>): GameSwitchDialog {
            val args= Bundle().apply {
                // toTypedArray turns the list into an array so it can go in the Bundle as a
                // Serializable.
                putSerializable(KEY_LIST,list.toTypedArray())
            }
            val dialog=GameSwitchDialog()
            dialog.arguments=args
            return dialog
        }
    }
}
