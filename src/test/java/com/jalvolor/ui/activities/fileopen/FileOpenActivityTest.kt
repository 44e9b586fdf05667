/*
 * Robolectric tests of how FileOpenActivity passes a file to another app. The first test logs in
 * and writes a pd_file row straight into the Room database's SQLite, with a web url and no local
 * copy. It registers the pdf MIME mapping and a resolvable viewer for that url, starts the
 * activity, and pumps the main looper until some activity start is recorded. The second test calls
 * FileOpenActivity.start for a mail attachment, with a viewer matched by intent filter, and checks
 * the link it hands over. Both tests depend on the MIME mapping for the "pdf" extension.
 */
package com.jalvolor.ui.activities.fileopen

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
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
import org.robolectric.shadows.ShadowLooper

/**
 * Job 12.3, opening a file: FileOpenActivity, started for a stored file that has no local copy and
 * no app for its local form, hands the file's link to the app that views it and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class FileOpenActivityTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Test
    fun handsTheFilesLinkToAViewerApp() {
        // login() returns the session, whose DI container supplies the same database the activity
        // reads.
        val db = standIn.login().di.direct.instance<PDRoomDatabase>()
        val link = "https://files.s3.amazonaws.com/company/engine.pdf"
        // The insert and query run on a separate thread and are joined with get(); any SQL failure
        // is rethrown from get() wrapped in an ExecutionException.
        val fileId = Executors.newSingleThreadExecutor().submit<Long> {
            val sql = db.openHelper.writableDatabase
            sql.execSQL(
                "INSERT INTO pd_file (isActive, addTime, fileName, fileSize, inlineFlag, name, updateTime, url, fileUploadStatus) " +
                    "VALUES (1, 0, 'engine.pdf', 2048, 0, 'engine.pdf', 0, ?, 'NONE')",
                arrayOf(link)
            )
            // The highest localId, read right after the insert in the same task, is taken as the
            // new row's id and passed to createIntent.
            sql.query("SELECT max(localId) FROM pd_file").use { it.moveToFirst(); it.getLong(0) }
        }.get()
        // Without this mapping the "pdf" extension yields no MIME type, and the viewer registered
        // below, which matches application/pdf, would not resolve.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        // a viewer for the file's web link (only that form: the local copy's content uri has none)
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(link), "application/pdf")
        // addResolveInfoForIntent matches this exact intent (action, data and type), so only the
        // web-link form of the file finds an app.
        shadowOf(app.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.viewer"; name = "Viewer" }
        })

        val screen = Robolectric.buildActivity(FileOpenActivity::class.java, FileOpenActivity.createIntent(app, fileId)).setup().get()

        // Polls for up to 60 s: idling the main looper runs posted work, and the start may be
        // recorded on the application or on the activity, so both are checked, with 50 ms sleeps
        // between passes.
        var opened: Intent? = null
        val deadline = System.currentTimeMillis() + 60_000
        while (opened == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            opened = shadowOf(app).nextStartedActivity ?: shadowOf(screen).nextStartedActivity
            if (opened == null) Thread.sleep(50)
        }
        assertEquals(Intent.ACTION_VIEW, opened?.action)
        assertEquals(link, opened?.dataString)
        assertEquals("application/pdf", opened?.type)
        // The activity finishes itself after handing the file off.
        assertTrue(screen.isFinishing)
    }

    /** A mail attachment not stored on the phone: the viewer app gets its download link, which carries no session token. */
    @Test
    fun handsAMailAttachmentsLinkToAViewerAppWithoutTheSessionToken() {
        val session = standIn.login()
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val viewer = ComponentName("com.example.viewer", "Viewer")
        // An intent filter (VIEW, https, application/pdf) is used here instead of a resolve info,
        // so any https pdf link resolves to the viewer.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(viewer)
            addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("https"); addDataType("application/pdf") })
        }
        // A bare Activity serves as the caller, so the start is recorded on its shadow or on the
        // application's.
        val mail = Robolectric.buildActivity(Activity::class.java).setup().get()

        FileOpenActivity.start(mail, FileOpenState.Attachment(42L, "pdf", "engine.pdf"), 0L, null, session.di.direct.instance())

        val opened = shadowOf(mail).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        // Only the path is compared; 42 in it is the attachment id passed to start.
        assertEquals("/v1/files/42/download", opened?.data?.path)
        // getQueryParameter returns null when the parameter is absent, so this requires that the
        // link carry no session_token at all.
        assertEquals(null, opened?.data?.getQueryParameter("session_token"))
    }
}
