/*
 * Checks that the file routes list a person's stored file with its formatted size, and that
 * tapping the row moves to the file viewer, which shows the same name and size. The test logs in
 * through the rule and writes one pd_file row with raw SQL. It then composes a NavHost that starts
 * on that person's file list. Finally it polls the screen text and the back stack.
 */
package com.jalvolor.files.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.router.screen.Screen
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.navigation.compose.fileDestinations
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 12.1 and 12.2 through the file routes as NavigationGraph registers them (each in a sub-DI of
 * its module): a person's file is listed with its size, and a tap opens it in the file viewer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class FileScreensTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createComposeRule()

    @Test
    fun listsThePersonsFileAndOpensItInTheViewer() {
        // The database comes from the logged-in session's DI, so the row lands in the same store
        // the file routes read.
        val db = standIn.login().di.direct.instance<PDRoomDatabase>()
        // The write runs on another thread. get() blocks until it finishes and rethrows any SQL
        // failure, so the row exists before anything is composed.
        Executors.newSingleThreadExecutor().submit {
            // personLocalId 5 matches the id in the start destination. fileSize 2048 is what the
            // list must show as "2.0kB".
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO pd_file (isActive, addTime, fileName, fileSize, inlineFlag, name, personLocalId, updateTime, fileUploadStatus) " +
                    "VALUES (1, 0, 'engine.pdf', 2048, 0, 'Engine drawing', 5, 0, 'NONE')"
            )
        }.get()

        // This is assigned inside composition and read later by the waitUntil condition, so it
        // cannot be initialised here.
        lateinit var navController: NavHostController
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = Screen.FileList(5L, AnalyticsEntityType.PERSON)) {
                // the program's file routes (NavigationGraph), each over its own module
                fileDestinations(navController)
            }
        }
        // The list loads asynchronously, so the test polls for up to 60 seconds instead of
        // asserting straight away.
        waitForText("Engine drawing")
        // 2048 bytes divided by 1024 gives 2.0, which the screen must render as "2.0kB".
        rule.onNodeWithText("2.0kB").assertExists()

        rule.onNodeWithText("Engine drawing").performClick()
        // Before any entry exists the safe calls yield null, and comparing with true treats that
        // as "not yet".
        rule.waitUntil(60_000) { navController.currentBackStackEntry?.destination?.hasRoute(Screen.FileViewer::class) == true }
        waitForText("Engine drawing")
        rule.onNodeWithText("2.0kB").assertExists()
    }

    /**
     * fetchSemanticsNodes returns an empty list instead of throwing when nothing matches, so it
     * can serve as a polling condition.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
}
