package com.jalvolor.ui.compose

import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The main shell as a signed-in user sees it: opened on its start screen, a bottom tab tapped,
 * a row or button tapped by what it shows, and the activities it starts.
 */
class ShellScreens(private val rule: ComposeTestRule) {
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    /** Opens the shell (the session must be stored) and taps the bottom tab labelled [tab]. */
    fun openTab(tab: String): ActivityScenario<ComposeNavigationActivity> {
        val shell = ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
        rule.waitUntil(60_000) { rule.onAllNodes(hasContentDescription(tab), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasClickAction() and hasAnyDescendant(hasContentDescription(tab)), true).performClick()
        return shell
    }

    /** Waits until [text] shows (60 s at most). */
    fun waitForText(text: String) =
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(text), true).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Taps the first node showing [text], once it shows (scrolled into view where it scrolls); [byAction]: the one
     * node that shows it and takes a tap, by its click action (where a touch can't reach it).
     */
    fun click(text: String, byAction: Boolean = false) {
        if (byAction) {
            val node = hasText(text) and hasClickAction()
            rule.waitUntil(60_000) { rule.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(node).performSemanticsAction(SemanticsActions.OnClick)
            return
        }
        waitForText(text)
        val node = rule.onAllNodes(hasText(text), true)[0]
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    /** Taps the toolbar's leading icon (an icon button without text or label, the top left one), or its [last] one. */
    fun clickToolbarIcon(last: Boolean = false) = clickIcon(bottom = false, last = last)

    /** Taps the lowest icon button without text or label, the left one of its row (a list's "+"). */
    fun clickBottomIcon() = clickIcon(bottom = true)

    private fun clickIcon(bottom: Boolean, last: Boolean = false) {
        rule.waitForIdle()
        val width = rule.onAllNodes(isRoot()).fetchSemanticsNodes().maxOf { it.boundsInRoot.right }
        // a closed drawer's buttons lie beside the screen
        val buttons = rule.onAllNodes(unlabelledButton).fetchSemanticsNodes().filter { it.boundsInRoot.right <= width }
        val top = if (bottom) buttons.maxOf { it.boundsInRoot.top } else buttons.minOf { it.boundsInRoot.top }
        val row = buttons.filter { it.boundsInRoot.top == top }
        val button = if (last) row.maxBy { it.boundsInRoot.left } else row.minBy { it.boundsInRoot.left }
        button.config[SemanticsActions.OnClick].action!!.invoke()
        rule.waitForIdle()
    }

    /**
     * The next activity the app started, once one is (60 s at most), the main looper run meanwhile: a
     * start that a background load posts to the main thread runs only when the looper does.
     */
    fun nextStarted(): Intent {
        var started: Intent? = null
        rule.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); started = shadowOf(app).nextStartedActivity; started != null }
        return started!!
    }

    /**
     * Opens the shell on [screen] with the intent that ComposeNavigationActivity.start sends (the
     * session must be stored): the route composes in its own sub-DI as NavigationGraph builds it.
     */
    fun openRoute(screen: Screen): ActivityScenario<ComposeNavigationActivity> =
        ActivityScenario.launchActivityForResult(ComposeNavigationActivity.createIntent(app, screen))

    /**
     * The view model of type [VM] that the shown route made with its own KodeinViewModelFactory, held
     * by the NavHost's back-stack entry (waits 60 s at most for the route to make it).
     */
    inline fun <reified VM : ViewModel> routeViewModel(shell: ActivityScenario<ComposeNavigationActivity>): VM =
        routeViewModel(shell, VM::class.java)

    fun <VM : ViewModel> routeViewModel(shell: ActivityScenario<ComposeNavigationActivity>, type: Class<VM>): VM {
        var found: VM? = null
        rule.waitUntil(60_000) {
            shell.onActivity { found = entryStores(it.viewModelStore).flatMap { store -> store.viewModels() }.filterIsInstance(type).lastOrNull() }
            found != null
        }
        return found!!
    }

    /** The result the shell finished with, once it finishes (60 s at most, the main looper's clock run on). */
    fun finishedResult(shell: ActivityScenario<ComposeNavigationActivity>): Intent? {
        lateinit var activity: ComposeNavigationActivity
        shell.onActivity { activity = it }
        rule.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); activity.isFinishing }
        return shadowOf(activity).resultIntent.takeIf { shadowOf(activity).resultCode == Activity.RESULT_OK }
    }

    private fun ViewModelStore.viewModels(): List<ViewModel> = keys().mapNotNull { get(it) }

    // NavHost keeps each back-stack entry's store in a holder (lifecycle's ViewModelStoreProvider state)
    // that lives in the activity's store; its entries are read by reflection, as the library hides them.
    private fun entryStores(activityStore: ViewModelStore): List<ViewModelStore> = activityStore.viewModels().flatMap { holder ->
        val entries = holder.javaClass.methods.firstOrNull { it.name == "getEntries" } ?: return@flatMap emptyList()
        val map = entries.apply { isAccessible = true }.invoke(holder) as androidx.collection.ScatterMap<*, *>
        buildList {
            map.forEachValue { entry -> add(entry!!.javaClass.getMethod("getStore").apply { isAccessible = true }.invoke(entry) as ViewModelStore) }
        }
    }

    /** The next activity of [type] that the app started (those started before it passed over), set up as Android does. */
    fun <T : Activity> started(type: Class<T>): T =
        Robolectric.buildActivity(type, generateSequence { nextStarted() }.first { it.component?.className == type.name }).setup().get()

    private val unlabelledButton = SemanticsMatcher("an icon button without text or label") {
        it.config.getOrNull(SemanticsProperties.Role) == Role.Button &&
            it.config.getOrNull(SemanticsProperties.ContentDescription).isNullOrEmpty() &&
            it.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
    }
}
