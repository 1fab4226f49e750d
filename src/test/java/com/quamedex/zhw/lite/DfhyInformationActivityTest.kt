/*
 * Runs DfhyInformationActivity against the server from TestSupport.startServer and reads state
 * straight from its two adapters: the filter's selected id, the article list's data, and the
 * activity a row tap starts. Paging is checked from both sides: a full first page of ten is
 * followed by a second page, while a first page of seven gets no more rows.
 */
package com.quamedex.zhw.lite

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.quamedex.zhw.lite.adapter.DfhyInformationAdapter
import com.quamedex.zhw.lite.adapter.DfhyInformationFilterAdapter
import com.quamedex.zhw.lite.ui.dfhy.DfhyInformationActivity
import com.quamedex.zhw.lite.ui.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** The information screen against the replacement server: first page, load more, open an article. */
@RunWith(RobolectricTestRunner::class)
class DfhyInformationActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    /** Lets frames run (layout binds rows) while requests finish. */
    private fun waitFor(timeoutMs: Long = 8000, done: () -> Boolean) = TestSupport.waitFor(timeoutMs) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }

    @Test
    fun firstCategoryPagesAndOpensArticle() {
        val a = Robolectric.buildActivity(DfhyInformationActivity::class.java).setup().get()
        val filter = a.findViewById<RecyclerView>(R.id.recyclerView_filter).adapter as DfhyInformationFilterAdapter
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        val articles = list.adapter as DfhyInformationAdapter

        // The first category is selected with its first page of 10.
        assertTrue(waitFor { articles.data.size >= 10 })
        assertEquals(1, filter.getSelectedId())
        // Titles run 1 to 10 in order, so this also checks that the page arrives in sequence.
        assertEquals((1..10).map { "攻略第${it}期" }, articles.data.take(10).map { it.information_title })

        // Scrolling to the end loads the next page.
        list.scrollToPosition(articles.itemCount - 1)
        assertTrue(waitFor { articles.data.size >= 20 })
        // Index 10 is the first row after page one, so the new page was appended after the first
        // rather than replacing it.
        assertEquals("攻略第11期", articles.data[10].information_title)

        // Tapping an article opens WebActivity with its link.
        list.scrollToPosition(0)
        // Scrolling back rebinds rows, so the tap waits until position 0 has a holder.
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(WebActivity::class.java.name, started.component?.className)
        assertEquals("${server.url}article/1001", started.getStringExtra("url"))
    }

    @Test
    fun shortFirstPageEndsPaging() {
        @Suppress("UNCHECKED_CAST")
        (StubServer::class.java.getDeclaredField("categories").apply { isAccessible = true }.get(server) as List<StubServer.Category>)[0].count = 7
        val a = Robolectric.buildActivity(DfhyInformationActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        val articles = list.adapter as DfhyInformationAdapter
        assertTrue(waitFor { articles.data.size == 7 })
        // Scrolling to the end shows the footer, but asks for no second copy of page 1.
        list.scrollToPosition(articles.itemCount - 1)
        // The list must not grow past 7 at any poll within the 1500 ms window.
        assertFalse(waitFor(1500) { articles.data.size > 7 })
    }
}
