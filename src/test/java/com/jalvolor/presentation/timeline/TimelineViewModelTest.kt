package com.jalvolor.presentation.timeline

import com.jalvolor.StartedJalvolorApp
import app.navigation.NavigationEvent
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.ActivityDetailsArgs
import timeline.TimelineFilter

/**
 * Job 15.3 (timeline filter) on a details screen's timeline: the filter sheet opens (marked as a
 * lead's on a lead), a chosen kind becomes the filter and closes it; "add activity" opens the
 * activity editor linked to the timeline's own entity only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TimelineViewModelTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun filterSheetSetsTheKindAndAddActivityLinksTheOwnEntity() {
        val session = standIn.login()
        val lead = TimelineViewModel(session.di, 7L, AnalyticsEntityType.LEAD)

        lead.onEvent(TimelineEvent.FilterClick)
        assertTrue(lead.timelineItems.value.isFilterOpen)
        assertTrue(lead.timelineItems.value.isLeadTimeline)
        lead.onEvent(TimelineEvent.FilterSelected(TimelineFilter.NOTES))
        assertEquals(TimelineFilter.NOTES, lead.timelineItems.value.filter)
        assertFalse(lead.timelineItems.value.isFilterOpen)

        val person = TimelineViewModel(session.di, 42L, AnalyticsEntityType.PERSON)
        person.onEvent(TimelineEvent.AddActivity)
        val event = runBlocking { withTimeout(60_000) { person.observeNavigation().first() } }
        assertEquals(
            NavigationEvent.NavigateToActivityCreate(ActivityDetailsArgs(personLocalId = 42L, subject = "person detail")),
            event,
        )
    }
}
