/*
 * Opens home against the shared server and checks what it lists and where its taps lead. It covers
 * accounts per game tab narrowed by a filter, the hot word handed to search, and the ads and their
 * links. With a logged-in user holding an order, it also covers the ongoing-order overlay, the
 * time-limited packet, and leaving on a second back press. closeHomes runs after each test.
 */
package com.quamedex.zhw.lite

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.quamedex.zhw.lite.ui.main.IndexGameFragment
import com.quamedex.zhw.lite.ui.main.MainActivity
import com.quamedex.zhw.lite.ui.order.OrderDetailActivity
import com.quamedex.zhw.lite.ui.search.SearchActivity
import com.quamedex.zhw.lite.widget.HotWordSwitcher
import com.quamedex.zhw.lite.widget.dialog.IndexAdDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home screen against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() {
        TestSupport.startServer()
    }

    @After
    fun closeHomes() = TestSupport.closeHomes()

    /**
     * Goes through the tab's fragment, so its view must exist; requireView throws before then.
     */
    private fun accounts(a: MainActivity, tab: Int): RecyclerView =
        (a.fragmentList[tab] as IndexGameFragment).requireView().findViewById(R.id.rv_game_accounts)

    @Test
    fun tabsListEachGamesAccountsAndFiltersNarrowThem() {
        val a = TestSupport.home()
        val pager = a.findViewById<ViewPager>(R.id.view_pager)
        // Expects three tabs holding 3, 2 and 1 accounts; tabs 2 and 0 are waited on, and tab 1 is
        // read once after them.
        assertTrue(TestSupport.waitFor { pager.adapter?.count == 3 && accounts(a, 2).adapter?.itemCount == 1 })
        assertTrue(TestSupport.waitFor { accounts(a, 0).adapter?.itemCount == 3 })
        assertEquals(2, accounts(a, 1).adapter?.itemCount)

        // The first filter of the first game (quick login) keeps its two quick-login accounts.
        val filters = (a.fragmentList[0] as IndexGameFragment).requireView().findViewById<RecyclerView>(R.id.rv_game_filter)
        // Measured and laid out by hand at 2000 by 200 so its first holder is bound and can be
        // clicked.
        filters.measure(0, 0); filters.layout(0, 0, 2000, 200)
        filters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(TestSupport.waitFor { accounts(a, 0).adapter?.itemCount == 2 })

        // The search tap passes the hot word on show.
        val switcher = a.findViewById<HotWordSwitcher>(R.id.hot_search_switcher)
        assertTrue(TestSupport.waitFor { switcher.currentText.isNotEmpty() })
        // Clearing first makes nextStartedActivity the one the tap starts.
        shadowOf(a).clearNextStartedActivities()
        a.onLazyClick(a.findViewById(R.id.ll_hot_search))
        val search = shadowOf(a).nextStartedActivity
        assertEquals(SearchActivity::class.java.name, search.component?.className)
        assertEquals(switcher.currentText, search.getStringExtra("keyword"))

        // The middle ad is offered once a day.
        assertTrue(TestSupport.waitFor { a.supportFragmentManager.fragments.any { it is IndexAdDialog } })

        // A guest's bottom ad whose image fails only closes on a tap, and stays closed on the next start.
        assertTrue(TestSupport.waitFor { a.findViewById<View>(R.id.iv_bottom_ad).hasOnClickListeners() })
        a.findViewById<View>(R.id.iv_bottom_ad).performClick()
        // A second home checks that the tap's effect lasts: layout_float_ad is shown while
        // ll_root_view stays GONE.
        val again = TestSupport.home()
        assertTrue(TestSupport.waitFor { again.findViewById<View>(R.id.layout_float_ad).visibility == View.VISIBLE })
        assertEquals(View.GONE, again.findViewById<View>(R.id.ll_root_view).visibility)
    }

    @Test
    fun ongoingOrderCountsDownAndOpensItsDetail() {
        // The order is placed directly on the server before home starts, so home finds it already
        // running.
        val token = TestSupport.login("13800000001")
        val order = TestSupport.call("api/order/add",
            "token=$token&actId=h3001&rentHours=1&paymoney=2.00&password=123456&hongbao=0")
        assertEquals(1, order["status"].asInt)
        val a = TestSupport.home()
        val overlay = a.findViewById<View>(R.id.layout_ordering)
        assertTrue(TestSupport.waitFor { overlay.visibility == View.VISIBLE })
        assertEquals("钻石段位 百皮肤", a.findViewById<TextView>(R.id.tv_product_name).text.toString())
        shadowOf(a).clearNextStartedActivities()
        overlay.performClick()
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component?.className)
        // The detail intent carries the orderId returned by order/add.
        assertEquals(order["data"].asJsonObject["orderId"].asString, detail.getStringExtra("orderId"))

        // The ad images load from the server, so a tap opens each ad's own url.
        assertTrue(TestSupport.waitFor { a.supportFragmentManager.fragments.any { it is IndexAdDialog } })
        val middle = a.supportFragmentManager.fragments.first { it is IndexAdDialog }.requireView().findViewById<View>(R.id.iv_ad)
        // Pairs each ad image with the tail of its expected url; each tap is checked against the
        // url extra of the activity it starts.
        for ((image, url) in listOf(middle to "middle", a.findViewById<View>(R.id.iv_bottom_ad) to "bottom")) {
            assertTrue(TestSupport.waitFor { image.hasOnClickListeners() })
            image.performClick()
            assertEquals("https://www.zhw.test/act/$url", shadowOf(a).nextStartedActivity?.getStringExtra("url"))
        }

        // Logged in, the time-limited red packet floats with its countdown.
        assertTrue(TestSupport.waitFor { a.findViewById<View>(R.id.layout_time_limit_rp).visibility == View.VISIBLE })

        // Two back presses within 2 s leave the app.
        a.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }
}
