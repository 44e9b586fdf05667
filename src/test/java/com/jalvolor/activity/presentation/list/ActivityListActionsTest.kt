package com.jalvolor.activity.presentation.list

import activity.PdActivity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.activities.calendar.CalendarActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.ActivityDetailsArgs
import java.util.Calendar

/**
 * The activity list's own buttons in the shell: its "+" opens the activity editor for a new activity,
 * which saves the typed subject (9.2); its home icon opens the calendar, which shows today's activity (9.6).
 * On the shell's test application: the Activities tab's route resolves a DealRepository that no program
 * module binds in its container yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityListActionsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private val repository get() = app.di.direct.instance<ActivityRepository>()

    /** Opens the Activities tab and taps the icon button that [pick] chooses by its place on screen. */
    private fun tapListButton(pick: (List<androidx.compose.ui.geometry.Rect>) -> Int) {
        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
        val activitiesTab = hasClickAction() and hasAnyDescendant(hasContentDescription("Activities"))
        rule.waitUntil(20_000) { rule.onAllNodes(activitiesTab, true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(activitiesTab, true).performClick()
        val iconButtons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction() and
            !hasAnyDescendant(hasText("", substring = true)) and !hasAnyDescendant(hasContentDescription("", substring = true))
        rule.waitUntil(20_000) { rule.onAllNodes(hasText(app.getString(R.string.activities)), true).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        val bounds = rule.onAllNodes(iconButtons, true).fetchSemanticsNodes().map { it.boundsInRoot }
        rule.onAllNodes(iconButtons, true)[pick(bounds)].performClick()
    }

    @Test
    fun thePlusOpensTheEditorThatSavesTheNewActivity() {
        standIn.login()
        tapListButton { bounds -> bounds.indices.maxBy { bounds[it].top } }

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PdActivityDetailActivity::class.java.name, started.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(true, started.getParcelableExtra<ActivityDetailsArgs>(".init.args")?.newPlainActivity)

        val editor = Robolectric.buildActivity(PdActivityDetailActivity::class.java, started).setup().get()
        standIn.waitFor { editor.findViewById<Spinner>(R.id.activityType).adapter != null }
        editor.findViewById<EditText>(R.id.activitySubject).setText("Plan the trade fair")
        editor.findViewById<Button>(R.id.activitySave).performClick()
        standIn.waitFor { editor.isFinishing }
        val localId = shadowOf(editor).resultIntent.getLongExtra(PdActivityDetailActivity.EXTRA_ACTIVITY_LOCAL_ID, -1)
        assertEquals("Plan the trade fair", runBlocking(Dispatchers.IO) { repository.getActivityByLocalId(localId) }?.subject)
    }

    @Test
    fun theHomeIconOpensTheCalendarWithTodaysActivity() {
        standIn.login()
        val tenOClock = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }
        runBlocking(Dispatchers.IO) {
            repository.saveActivities(listOf(PdActivity(data = ModelData(4243L), subject = "Quay inspection", isActive = true,
                activityStartInSeconds = tenOClock.timeInMillis / 1000)))
        }
        tapListButton { bounds -> bounds.indices.minWith(compareBy({ bounds[it].top }, { bounds[it].left })) }

        val started = shadowOf(app).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, started.component?.className)
        val calendar = Robolectric.buildActivity(CalendarActivity::class.java, started).setup().get()
        standIn.waitFor { calendar.window.decorView.texts().contains("Quay inspection") }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
