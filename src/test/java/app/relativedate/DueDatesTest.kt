/*
 * Checks DueDates against the clock: timed activities by epoch seconds five days or one day away
 * from now, all-day activities by today's JalvolorDate and its seconds one day either side.
 */
package app.relativedate

import core.datetime.JalvolorDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The due-date checks the activity lists, the timeline and the analytics events call as DueDates.x(...). */
class DueDatesTest {
    /**
     * Seconds in a day, 86 400, since the checks take epoch seconds.
     */
    private val day = 24 * 60 * 60L
    /**
     * A getter, so each check reads the clock anew instead of a value fixed when the test class is
     * built.
     */
    private val now get() = System.currentTimeMillis() / 1000

    @Test fun timedActivitiesRelativeToNow() {
        assertEquals(RelativeDay.IN_FUTURE, DueDates.statusOf(now + 5 * day, isAllDay = false))
        assertEquals(RelativeDay.BEFORE_YESTERDAY, DueDates.statusOf(now - 5 * day, isAllDay = false))
        assertTrue(DueDates.isYesterdayEpoch(now - day))
        assertTrue(DueDates.isTodayEpoch(now))
        assertFalse(DueDates.isTodayEpoch(now - 2 * day))
    }

    @Test fun allDayActivitiesCompareDates() {
        val today = JalvolorDate.today()
        assertTrue(DueDates.isTodayDate(today))
        assertFalse(DueDates.isBeforeTodayDate(today))
        // All-day status follows the date, so today's seconds minus one day give YESTERDAY and
        // plus one day TOMORROW.
        assertEquals(RelativeDay.TODAY, DueDates.statusOf(today.timeInSeconds, isAllDay = true))
        assertEquals(RelativeDay.YESTERDAY, DueDates.statusOf(today.timeInSeconds - day, isAllDay = true))
        assertEquals(RelativeDay.TOMORROW, DueDates.statusOf(today.timeInSeconds + day, isAllDay = true))
    }
}
