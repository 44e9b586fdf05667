package app.ui.list

import app.ui.deal.DealIcon
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The status icon of a deal row in the deal lists (getDealStatus): the next activity's date and
 * time, which the server sends in UTC, against now.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // a parse failure is logged through android.util.Log
class DealStatusTest {
    private fun utcDay(offsetDays: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(System.currentTimeMillis() + offsetDays * 86_400_000L))

    private fun deal(undone: Int, date: String?, time: String?) = Deal(
        ModelData(1L), value = 0.0, status = DealStatus.OPEN, labelIds = emptyList(),
        undoneActivitiesCount = undone, visibleTo = 1, nextActivityDateStr = date, nextActivityTime = time
    )

    @Test fun nextActivityDecidesTheIcon() {
        assertEquals(DealIcon.WARNING, getDealStatus(deal(undone = 0, date = null, time = null)))
        assertEquals(DealIcon.OVERDUE, getDealStatus(deal(undone = 1, date = utcDay(-2), time = "09:30")))
        assertEquals(DealIcon.DEFAULT, getDealStatus(deal(undone = 1, date = utcDay(2), time = "09:30")))
        // A date without a time counts as an all-day activity at midday: due today.
        assertEquals(DealIcon.TODAY, getDealStatus(deal(undone = 1, date = utcDay(0), time = null)))
        // An unreadable date leaves the deal without a known next activity.
        assertEquals(DealIcon.WARNING, getDealStatus(deal(undone = 1, date = "soon", time = null)))
    }
}
