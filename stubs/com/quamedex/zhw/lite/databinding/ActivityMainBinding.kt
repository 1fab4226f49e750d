// Stands in for the view-binding class that Android Gradle generates from layout/activity_main.xml.
package com.quamedex.zhw.lite.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.quamedex.zhw.lite.R
import com.quamedex.zhw.lite.widget.HotWordSwitcher
import com.quamedex.zhw.lite.widget.qmuirefresh.QMUIPullRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator

/** Views of the home screen, looked up once from the inflated layout. */
class ActivityMainBinding private constructor(val root: DrawerLayout) {
    val drawerLayout: DrawerLayout = root
    val appBarLayout: AppBarLayout = root.findViewById(R.id.app_bar_layout)
    val titleBar: LinearLayout = root.findViewById(R.id.title_bar)
    val ivHead: ImageView = root.findViewById(R.id.iv_head)
    val llHotSearch: LinearLayout = root.findViewById(R.id.ll_hot_search)
    val hotSearchSwitcher: HotWordSwitcher = root.findViewById(R.id.hot_search_switcher)
    val magicIndicator: MagicIndicator = root.findViewById(R.id.magic_indicator)
    val pullRefreshLayout: QMUIPullRefreshLayout = root.findViewById(R.id.pull_refresh_layout)
    val viewPager: ViewPager = root.findViewById(R.id.view_pager)
    val layoutOrdering = LayoutMainOrderingBinding.bind(root.findViewById(R.id.layout_ordering))
    val layoutTimeLimitRp = LayoutTimeLimitRpBinding.bind(root.findViewById(R.id.layout_time_limit_rp))
    val layoutFloatAd = LayoutFloatAdBinding.bind(root.findViewById(R.id.layout_float_ad))
    val layoutLeftMenu = LayoutLeftMenuBinding.bind(root.findViewById(R.id.layout_left_menu))

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityMainBinding {
            val view = inflater.inflate(R.layout.activity_main, parent, false)
            // With attachToParent true and a null parent this quietly skips attaching, while the
            // generated binding calls parent.addView directly and throws NullPointerException.
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        fun bind(view: View): ActivityMainBinding = ActivityMainBinding(view as DrawerLayout)
    }
}
