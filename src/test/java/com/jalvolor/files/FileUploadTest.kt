package com.jalvolor.files

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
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
import com.jalvolor.repositories.PdFileRepository
import app.files.LinkedFile
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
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
        // The server id is kept because the uploaded file's org_id is compared with it.
        val remoteId = standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("active_flag", true)
        }).get("id").asLong
        // The shadow record's local id, not remoteId, is what OrganizationDetailsArgs takes.
        val localId = runBlocking(Dispatchers.IO) {
            val repository = session.di.direct.instance<OrganizationRepository>()
            repository.createShadowOrganization(remoteId, "Harbour", 3)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // the document the chooser hands back, as a content URI of a documents provider (here the app's FileProvider)
        val picked = File(app.filesDir, "quote.txt").apply { writeText("Two cranes, delivered.") }
        val screen = Screen.OrgDetailsScreen(OrganizationDetailsArgs(localId, "contacts list"))
        // The activity is launched directly rather than through ShellScreens, so this scenario can
        // be handed to the shadow calls below.
        val shell = ActivityScenario.launch<ComposeNavigationActivity>(ComposeNavigationActivity.createIntent(app, screen))
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbour Works"), true).fetchSemanticsNodes().isNotEmpty() }

        // The semantics action calls the node's click handler directly instead of injecting a
        // touch.
        rule.onNodeWithContentDescription("Add").performSemanticsAction(SemanticsActions.OnClick)
        // The menu label is read from resources, so the lookup follows the app's own string.
        val addFile = app.getString(R.string.add_file)
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(addFile), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(addFile).performSemanticsAction(SemanticsActions.OnClick)
        var chooser: IntentForResult? = null
        // nextStartedActivityForResult takes the intent off the queue, so once found it is kept
        // through ?: rather than overwritten by a later poll.
        standIn.waitFor { shell.onActivity { chooser = chooser ?: shadowOf(it).nextStartedActivityForResult }; chooser != null }
        assertEquals(Intent.ACTION_GET_CONTENT, chooser!!.intent.action)
        // receiveResult answers the captured request with RESULT_OK and the provider's content
        // URI, as a chooser returning a pick would.
        shell.onActivity { shadowOf(it).receiveResult(chooser!!.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, "com.jalvolor.fileprovider", picked))) }

        // The upload runs after the result arrives, not within it, so the server store is polled.
        standIn.waitFor { standIn.server.store.all("files").isNotEmpty() }
        // single() fails if the store holds more than one file record.
        val file = standIn.server.store.all("files").single()
        // Pairing org_id with the file name checks the organization link and the name in one
        // assertion; org_id is compared as a string.
        assertEquals(remoteId.toString() to "quote.txt", file.get("org_id").asString to file.get("file_name")?.asString)
    }

    /** A documents provider that names the picked file but has no size column: the file is still uploaded. */
    @Test
    fun aFileWhoseProviderGivesNoSizeIsUploaded() {
        val session = standIn.login()
        val remoteId = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Works"); addProperty("active_flag", true) }).get("id").asLong
        val localId = runBlocking(Dispatchers.IO) {
            val repository = session.di.direct.instance<OrganizationRepository>()
            repository.createShadowOrganization(remoteId, "Harbour", 3)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // The name must equal the URI's last path segment, since NameOnlyDocuments opens that name
        // under filesDir.
        File(app.filesDir, "offer.txt").writeText("One crane.")
        // Registers the provider under the authority used in the URI below, so resolving that URI
        // reaches it.
        Robolectric.setupContentProvider(NameOnlyDocuments::class.java, "docs.example")
        val shell = ActivityScenario.launch<ComposeNavigationActivity>(ComposeNavigationActivity.createIntent(app, Screen.OrgDetailsScreen(OrganizationDetailsArgs(localId, "contacts list"))))
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbour Works"), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Add").performSemanticsAction(SemanticsActions.OnClick)
        val addFile = app.getString(R.string.add_file)
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(addFile), true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(addFile).performSemanticsAction(SemanticsActions.OnClick)
        var chooser: IntentForResult? = null
        standIn.waitFor { shell.onActivity { chooser = chooser ?: shadowOf(it).nextStartedActivityForResult }; chooser != null }
        shell.onActivity { shadowOf(it).receiveResult(chooser!!.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs.example/offer.txt"))) }

        standIn.waitFor { standIn.server.store.all("files").isNotEmpty() }
        // The uploaded name can only come from the provider's display name, as the URI carries no
        // size and no other metadata.
        assertEquals("offer.txt", standIn.server.store.all("files").single().get("file_name")?.asString)
    }

    /** A file on the server that the user removes is deleted there once its change is pushed. */
    @Test
    fun aRemovedFileIsDeletedOnTheServer() {
        val session = standIn.login()
        // The file is created straight on the server; the LinkedFile below refers to it only by
        // its server id through ModelData.
        val remoteId = standIn.client.create("files", JsonObject().apply { addProperty("file_name", "quote.txt") }).get("id").asLong
        val files = session.di.direct.instance<PdFileRepository>()
        runBlocking(Dispatchers.IO) {
            // removeFile comes before pushChanges, so the removal is already pending when changes
            // are pushed.
            files.removeFile(LinkedFile(ModelData(remoteId), name = "quote.txt", fileName = "quote.txt"))
            files.pushChanges()
        }
        // No polling here: the check relies on pushChanges having finished its work when
        // runBlocking returns.
        assertTrue(standIn.server.store.all("files").isEmpty())
    }
}

/** A phone's documents provider that gives a document's display name and content, but no size. */
class NameOnlyDocuments : ContentProvider() {
    override fun onCreate() = true
    /**
     * Projection and selection are ignored: every query returns one row holding only DISPLAY_NAME,
     * the URI's last path segment, so no size column exists.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf<Any>(uri.lastPathSegment!!)) }
    /**
     * Opens the file under filesDir named by the last path segment, read-only;
     * ParcelFileDescriptor.open throws FileNotFoundException if no such file exists.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(java.io.File(context!!.filesDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri) = "text/plain"
    /**
     * The write operations change nothing: insert returns null, and delete and update report zero
     * rows.
     */
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
