/*
 * Checks that SessionPreferencesImpl stores what one instance writes so that a fresh instance for
 * the same user and company reads it back. It covers the recents cursor, synced counts and
 * durations kept per entity type, two flags read through other getters, and clearing the
 * timestamps of one sync mode.
 */
package com.jalvolor.sharedpreferences.main

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The session store's sync bookkeeping and flags, as the sync workers and the 402 handling read them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SessionPreferencesTest {
    /**
     * Builds a new instance on every call, so each read shows what was stored rather than what one
     * object holds; user 1 and company 2 are the defaults, and a different company reads a
     * separate store.
     */
    private fun prefs(user: Long = 1L, company: Long = 2L) =
        SessionPreferencesImpl(RuntimeEnvironment.getApplication(), user, company)

    @Test fun recentsCursorStartsAtNowAndKeepsWhatIsStored() {
        // Nothing is stored yet, so the getter is expected to return a current time; the regex
        // checks only its shape, four-digit year down to seconds, not its value.
        val first = prefs().getRecentsTimestamp()!!
        assertTrue(first, Regex("""\d{4}-\d{2}-\d{2} \d{2}:\d{2}:\d{2}""").matches(first))
        prefs().setRecentsTimestamp("2024-05-01 10:15:30")
        // Null must not overwrite the stored cursor.
        prefs().setRecentsTimestamp(null) // a run that reached no page keeps the cursor
        assertEquals("2024-05-01 10:15:30", prefs().getRecentsTimestamp())
        // lastSyncTime is expected to read the same stored cursor.
        assertEquals("2024-05-01 10:15:30", prefs().lastSyncTime)
    }

    @Test fun syncTrackingIsKeptPerEntityTypeAndPerSession() {
        val p = prefs()
        assertEquals(0L, p.getSyncedCount("DEAL", 0L))
        p.setSyncedCount("DEAL", 120L)
        p.setTotalDuration("DEAL", 5_000L)
        assertEquals(120L, prefs().getSyncedCount("DEAL", 0L))
        assertEquals(5_000L, prefs().getPreviousDuration("DEAL", 0L))
        // A type with nothing stored returns the default passed in, here 7.
        assertEquals(7L, prefs().getSyncedCount("PERSON", 7L))
        // Same user but company 3, so the DEAL count set above must not show.
        assertEquals(0L, prefs(company = 3L).getSyncedCount("DEAL", 0L))
    }

    @Test fun flagsReadByTheRestrictionHandling() {
        val p = prefs()
        assertEquals(false, p.getCachedFlag())
        assertEquals(false, p.getFirstRunFlag())
        // The test expects getCachedFlag to follow isAccountRestricted and getFirstRunFlag to
        // follow isWelveVo.
        p.isAccountRestricted = true
        p.isWelveVo = true
        assertEquals(true, prefs().getCachedFlag())
        assertEquals(true, prefs().getFirstRunFlag())
    }

    @Test fun clearingColdTimestampsLeavesOtherModes() {
        val p = prefs()
        p.setSyncState("COLD", "deals", "2024-01-01 00:00:00")
        p.setSyncState("PERIODIC", "deals", "2024-02-02 00:00:00")
        // Only COLD entries are cleared, so the PERIODIC entry under the same key keeps its value.
        p.clearLastTimestamps("COLD")
        assertEquals("none", p.getSyncStateValue("COLD", "deals", "none"))
        assertEquals("2024-02-02 00:00:00", p.getSyncStateValue("PERIODIC", "deals", "none"))
    }
}
