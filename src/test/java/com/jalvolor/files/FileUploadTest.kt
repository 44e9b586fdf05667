package com.jalvolor.files

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity.IntentForResult
import router.args.OrganizationDetailsArgs

/**
 * Job 12.4: "Add file" in an organization's add sheet (in the shell) opens the phone's file chooser;
 * the file picked there is uploaded to the server, linked to the organization.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class FileUploadTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun thePickedFileIsUploadedForTheOrganization() {
        val session = standIn.login()
        val remoteId = standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("active_flag", true)
        }).get("id").asLong
        val localId = runBlocking(Dispatchers.IO) {
            val repository = session.di.direct.instance<OrganizationRepository>()
            repository.createShadowOrganization(remoteId, "Harbour", 3)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // the document the chooser hands back, as a content URI of a documents provider (here the app's FileProvider)
        val picked = File(app.filesDir, "quote.txt").apply { writeText("Two cranes, delivered.") }
        val screen = Screen.OrgDetailsScreen(OrganizationDetailsArgs(localId, "contacts list"))
        val shell = ActivityScenario.launch<ComposeNavigationActivity>(ComposeNavigationActivity.createIntent(app, screen))
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbour Works"), true).fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithContentDescription("Add").performSemanticsAction(SemanticsActions.OnClick)
        val addFile = app.getString(R.string.add_file)
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(addFile), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(addFile).performSemanticsAction(SemanticsActions.OnClick)
        var chooser: IntentForResult? = null
        standIn.waitFor { shell.onActivity { chooser = chooser ?: shadowOf(it).nextStartedActivityForResult }; chooser != null }
        assertEquals(Intent.ACTION_GET_CONTENT, chooser!!.intent.action)
        shell.onActivity { shadowOf(it).receiveResult(chooser!!.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, "com.jalvolor.fileprovider", picked))) }

        standIn.waitFor { standIn.server.store.all("files").isNotEmpty() }
        val file = standIn.server.store.all("files").single()
        assertEquals(remoteId.toString() to "quote.txt", file.get("org_id").asString to file.get("file_name")?.asString)
    }
}
