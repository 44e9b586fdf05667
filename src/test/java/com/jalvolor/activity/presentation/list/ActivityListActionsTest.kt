package com.jalvolor.activity.presentation.list

import activity.PdActivity
import androidx.compose.ui.test.onNodeWithText
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import androidx.fragment.app.DialogFragment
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
import org.junit.Assert.assertNotNull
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
 * which saves the typed subject and the start picked in its date and time pickers, and the change
 * reaches the server (9.2); its home icon opens the calendar, which shows today's activity (9.6).
 * On the shell's test application: the Activities tab's route resolves a DealRepository that no program
 * module binds in its container yet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityListActionsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Getters, so the application and its DI container are looked up on each use, which comes
     * after standIn.login() in both tests.
     */
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private val repository get() = app.di.direct.instance<ActivityRepository>()

    /** Opens the Activities tab and taps the icon button that [pick] chooses by its place on screen. */
    private fun tapListButton(pick: (List<androidx.compose.ui.geometry.Rect>) -> Int) {
        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
        // The tab is found as a clickable node that has the "Activities" description somewhere
        // below it, not on itself.
        val activitiesTab = hasClickAction() and hasAnyDescendant(hasContentDescription("Activities"))
        rule.waitUntil(60_000) { rule.onAllNodes(activitiesTab, true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(activitiesTab, true).performClick()
        // hasText("", substring = true) matches any text at all, so the negations leave only
        // clickable buttons with no text and no content description anywhere below them.
        val iconButtons = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and hasClickAction() and
            !hasAnyDescendant(hasText("", substring = true)) and !hasAnyDescendant(hasContentDescription("", substring = true))
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(app.getString(R.string.activities)), true).fetchSemanticsNodes().isNotEmpty() }
        // Waiting for idle after the title shows lets layout settle, so the bounds read next are
        // the final ones.
        rule.waitForIdle()
        // Bounds and the node list come from the same matcher and unmerged tree, so an index
        // chosen by [pick] names the same button in both.
        val bounds = rule.onAllNodes(iconButtons, true).fetchSemanticsNodes().map { it.boundsInRoot }
        rule.onAllNodes(iconButtons, true)[pick(bounds)].performClick()
    }

    @Test
    fun thePlusOpensTheEditorThatSavesTheNewActivity() {
        standIn.login()
        // Picks the lowest button on screen, the one with the largest top. With tops 40, 40 and
        // 560, index 2 is tapped.
        tapListButton { bounds -> bounds.indices.maxBy { bounds[it].top } }

        val started = shadowOf(app).nextStartedActivity
        assertEquals(PdActivityDetailActivity::class.java.name, started.component?.className)
        @Suppress("DEPRECATION")
        assertEquals(true, started.getParcelableExtra<ActivityDetailsArgs>(".init.args")?.newPlainActivity)

        val editor = Robolectric.buildActivity(PdActivityDetailActivity::class.java, started).setup().get()
        // The form is filled only once the type spinner has its adapter.
        standIn.waitFor { editor.findViewById<Spinner>(R.id.activityType).adapter != null }
        editor.findViewById<EditText>(R.id.activitySubject).setText("Plan the trade fair")
        confirmPicker<DatePickerDialog>(editor, R.id.activityDue, "date") { it.updateDate(2027, Calendar.MAY, 20) }
        confirmPicker<TimePickerDialog>(editor, R.id.activityTime, "time") { it.updateTime(10, 30) }
        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { editor.isFinishing }
        // -1 comes back if the editor set no local id, and the lookup below would then find
        // nothing and fail on !!.
        val localId = shadowOf(editor).resultIntent.getLongExtra(PdActivityDetailActivity.EXTRA_ACTIVITY_LOCAL_ID, -1)
        runBlocking(Dispatchers.IO) { repository.pushChanges() }
        val saved = runBlocking(Dispatchers.IO) { repository.getActivityByLocalId(localId) }!!
        assertEquals("Plan the trade fair", saved.subject)
        // Calendar.set leaves the current milliseconds in place, but the division by 1000 drops
        // them. May 20 2027 10:30:00 local time is compared in whole seconds.
        assertEquals(Calendar.getInstance().apply { set(2027, Calendar.MAY, 20, 10, 30, 0) }.timeInMillis / 1000, saved.activityStartInSeconds)
        assertNotNull(saved.jalvolorId)
    }

    /** Taps the editor's [row], sets the picker it shows under [tag] and confirms it. */
    private fun <D : android.app.AlertDialog> confirmPicker(editor: PdActivityDetailActivity, row: Int, tag: String, set: (D) -> Unit) {
        editor.findViewById<TextView>(row).performClick()
        // The row's click shows the picker through a fragment transaction, and idling runs it so
        // that the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        val dialog = (editor.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as D
        set(dialog)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theHomeIconOpensTheCalendarWithTodaysActivity() {
        standIn.login()
        // Today at 10:00 local time, with seconds kept from now, so the activity falls on the
        // calendar's current day.
        val tenOClock = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }
        runBlocking(Dispatchers.IO) {
            repository.saveActivities(listOf(PdActivity(data = ModelData(4243L), subject = "Quay inspection", isActive = true,
                activityStartInSeconds = tenOClock.timeInMillis / 1000)))
        }
        // Picks the topmost button, and on equal tops the leftmost. With tops 40, 40, 560 and
        // lefts 0, 300, 290, index 0 is tapped.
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
