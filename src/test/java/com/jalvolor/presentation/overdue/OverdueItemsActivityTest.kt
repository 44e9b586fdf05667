/*
 * Writes the signed-in user's row and an open deal owned by that user straight into the session's
 * Room database, then builds the overdue items activity with args for one overdue deal and no
 * overdue activities. The test checks both tab titles and that the pager starts on the second
 * page. It waits until the deals page's fragment lists one row, lays the list out so the row view
 * exists, and taps it to check that a deal details screen was started.
 */
package com.jalvolor.presentation.overdue

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import app.activity4.DealRoom
import app.viewbinding.HeaderSectionBinding
import com.google.android.material.tabs.TabLayout
import com.jalvolor.R
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.OverdueItemArgs

/**
 * Job 3.8, the overdue items as Focus opens them (AppNavigator.navigateToOverdueItems hands the counts):
 * with only deals overdue the deals tab opens, listing the signed-in user's open deals from Room; a
 * tapped deal opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OverdueItemsActivityTest {
    @get:Rule val standIn = StandInSessionRule()

    /**
     * A getter, so the application context is looked up at each use.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopIo() = io.shutdown()

    @Test
    fun opensOnTheDealsTabWithTheUsersOpenDealsAndOpensATappedOne() {
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        // the signed-in user's row, as the users' sync stores it, and a deal the user owns
        io.submit {
            // The user row is inserted with its remoteId bound to the session's user id, so its
            // generated localId can be read back by that id.
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO users (remoteId, isActive, name, isDeleted, access) VALUES (?, 1, 'Dana Demo', 0, '[]')",
                arrayOf<Any>(session.userId),
            )
            val owner = db.query("SELECT localId FROM users WHERE remoteId = ?", arrayOf<Any>(session.userId))
                .use { it.moveToFirst(); it.getLong(0) }
            db.dealDao().save(
                DealRoom(
                    title = "Harbour cranes", titleSearchField = "harbour cranes", status = DealStatus.OPEN,
                    stage = 1L, value = 1200.0, currency = "EUR", isArchived = false, ownerLocalId = owner,
                ),
            )
        }.get()

        val intent = Intent(app, OverdueItemsActivityFeature::class.java)
            .putExtra(".init.args", OverdueItemArgs(overdueActivityItemCount = 0, overdueDealItemCount = 1, openDeals = false))
        val screen = Robolectric.buildActivity(OverdueItemsActivityFeature::class.java, intent).setup().get()

        val tabs = screen.findViewById<TabLayout>(R.id.overdueTabs)
        assertEquals(
            listOf(screen.getString(R.string.overdue_activities_tab), screen.getString(R.string.overdue_deals_tab)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() },
        )
        // Item 1 is the second page, the deals tab, matching the tab order checked above.
        assertEquals(1, screen.findViewById<ViewPager2>(R.id.overduePager).currentItem)

        lateinit var list: RecyclerView
        standIn.waitFor {
            // FragmentStateAdapter tags each page's fragment "f" followed by its item id, so "f1"
            // is the deals page; returning false keeps waiting while that fragment or its list
            // does not exist yet.
            list = screen.supportFragmentManager.findFragmentByTag("f1")?.view?.findViewById(R.id.overdueList)
                ?: return@waitFor false
            list.adapter?.itemCount == 1
        }
        // Measuring and laying out the list at 1080 by 1920 makes the RecyclerView create its row
        // views, so the first child can be bound and read.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val row = HeaderSectionBinding.bind(list.getChildAt(0))
        assertEquals("Harbour cranes", row.titleText.text.toString())

        row.root.performClick()
        assertTrue("DealDetails" in standIn.startedScreens())
    }
}
