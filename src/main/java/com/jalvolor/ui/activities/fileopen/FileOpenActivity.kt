/*
 * Looks up a stored file or mail attachment by id and hands it to another app through an
 * ACTION_VIEW intent, or shows a message when no app can open it. Callers use the companion's
 * openFromFlow (or start). For a mail attachment it builds a download URL and launches a viewer
 * directly; otherwise it starts this activity with a "fileId" or "attachmentId" extra. onCreate
 * loads the record on an IO coroutine and rejects unusable ones. openWithMatchingApp then picks a
 * route on the main thread: a Drive web link, an audio result returned to the caller, a local copy
 * shared through the FileProvider, or a remote URL. startIntentSafely and openViaUrlOrToast finish
 * this activity once they run.
 */
package com.jalvolor.ui.activities.fileopen

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithDefaultHandler
import app.data.repository.MailAttachmentRepository
import com.jalvolor.repositories.PdFileRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.DialogUtils
import analytics.AnalyticsFacade
import analytics3.CrashReporter
import app.file.FileDownloader
import app.files.FileBase
import app.files.LinkedFile
import app.resources3.ResourceIds
import app.session.SessionDependencies
import app.text.StreamUtils
import session.cookies.SessionConfig
import snackbar.SnackBarManager
import provider.FileProviderSettings
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import org.kodein.di.DI
import org.kodein.di.android.closestDI
import org.kodein.di.direct
import org.kodein.di.instance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FileOpenActivity : BaseAuthedActivity() {

    companion object {

        /**
         * Builds the same launch intent as the Unsupported branch of openFromFlow, but without a
         * request code. FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the task out of the recent apps
         * list.
         */
        @JvmStatic
        fun createIntent(context: Context, fileId: Long): Intent {
            return Intent(context, FileOpenActivity::class.java)
                .putExtra("fileId", fileId)
                .setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }
        /**
         * The attachment's mime field is passed as a file extension. For example, "pdf" maps to
         * "application/pdf", while an unknown extension yields null and the intent carries no
         * type.
         */
        private fun openFromMail(context: Context, flowFileType: FileOpenState.Attachment, analyticsManager: AnalyticsFacade) {
            val extension = flowFileType.mime
            val type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(extension)
            // The companion has no injected members, so the FeatureFlagStore is looked up from the
            // DI container nearest to the given context.
            val closest: DI by closestDI(context)
            val di = closest.direct
            val featureFlagStore: FeatureFlagStore =
                di.instance()

            // The viewer app downloads the attachment straight from the API; the session token is not handed to it
            val builder = Uri.Builder()
            val uri = builder
                .scheme("https")
                .authority(SessionConfig.sharedSessionDomain(featureFlagStore))
                .appendPath("v1")
                .appendPath("files")
                .appendPath(flowFileType.attachmentJalvolorId.toString())
                .appendPath("download")
                .build()

            val intent = Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, type)
            val packageManager = context.packageManager
            val list = packageManager.queryIntentActivities(intent, 0)

            if (list.isEmpty()) {
                DialogUtils.showMessage(
                    context,
                    context.getString(ResourceIds.no_app_to_open_file, flowFileType.name)
                )
            } else {
                context.startActivity(intent)
            }
            // The "mail" event is tracked whether or not an app was found.
            analyticsManager.fileOpenEvents().trackFileOpened("mail")
        }
        /** Opens a mail attachment or a stored file (the mail message screen's attachment list). */
        @JvmStatic
        fun start(
            context: Context?,
            flowFileType: FileOpenState,
            fileId: Long,
            fragment: Fragment?,
            analyticsManager: AnalyticsFacade,
        ) = openFromFlow(context, flowFileType, fileId, fragment, analyticsManager)

        /**
         * Nothing happens for an Attachment when context is null. For Unsupported, nothing is
         * launched or tracked if context is not an Activity and fragment is null.
         */
        @JvmStatic
        fun openFromFlow(
            context: Context?,
            flowFileType: FileOpenState,
            fileId: Long,
            fragment: Fragment?,
            analyticsManager: AnalyticsFacade
        ) {
            when (flowFileType) {
                is FileOpenState.Attachment -> {
                    context?.let {
                        openFromMail(it, flowFileType, analyticsManager)
                    }
                }
                FileOpenState.Unsupported -> {
                    when (context) {
                        is Activity -> {
                            // Request code 2 is shared by both launches here. The only result
                            // shown being set is the audio case in openWithMatchingApp, which
                            // returns "fileSqlId".
                            context.startActivityForResult(
                                Intent(context, FileOpenActivity::class.java)
                                    .putExtra("fileId", fileId)
                                    .setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS),
                                2
                            )
                            analyticsManager.fileOpenEvents().trackFileOpened("timeline")
                        }
                        else -> {
                            if (fragment != null) {
                                fragment.startActivityForResult(
                                    Intent(fragment.context, FileOpenActivity::class.java)
                                        .putExtra("fileId", fileId)
                                        .setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS),
                                    2
                                )
                                analyticsManager.fileOpenEvents().trackFileOpened("timeline")
                            }
                        }
                    }
                }
                FileOpenState.Empty -> {
                    // fileId is sent under the "attachmentId" key, so onCreate loads the record
                    // from the mail attachment repository instead of the file repository.
                    context?.startActivity(
                        Intent(context, FileOpenActivity::class.java)
                            .putExtra("attachmentId", fileId)
                            .setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    )
                    analyticsManager.fileOpenEvents().trackFileOpened("mail")
                }
            }
        }
    }

    /**
     * Kodein property delegates resolve on first access, which here happens inside the IO
     * coroutine started by onCreate.
     */
    private val mailAttachment: MailAttachmentRepository by instance()

    private val pdFileRepository: PdFileRepository by instance()

    private var mediaPlayer: MediaPlayer? = null

    /**
     * A null intent does nothing and does not finish. Because finish sits in finally, the activity
     * closes whether the launch succeeds or throws ActivityNotFoundException, which shows a
     * snackbar.
     */
    private fun startIntentSafely(intent: Intent?) {
        intent?.let {
            CrashReporter.logMessage(FileOpenActivity::class.java.simpleName, "Opening the file with $it")
            try {
                startActivity(it)
            } catch (e: ActivityNotFoundException) {
                CrashReporter.logAndRecordException(e)
                SnackBarManager.showSnackBar(ResourceIds.could_not_open_file)
            } finally {
                finish()
            }
        }
    }

    /**
     * The local copy is checked or downloaded on IO. If that yields no intent, the same file goes
     * through the remote URL route instead.
     */
    private fun openLocalFileOrFallback(session: SessionDependencies, baseFile: FileBase, mimeType: String?) {
        launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
            val localFileIntent = withContext(Dispatchers.IO) {
                createLocalFileIntent(baseFile, mimeType)
            }
            if (localFileIntent != null) {
                startIntentSafely(localFileIntent)
            } else {
                openViaUrlOrToast(session, baseFile, mimeType)
            }
        }
    }

    /**
     * For "report.final.pdf", the split gives ["report","final","pdf"] and the extension is "pdf".
     * A name with no dot, such as "README", uses the whole name, so getMimeTypeFromExtension
     * returns null. An empty name returns here without setting a result or finishing.
     */
    private fun openWithMatchingApp(baseFile: FileBase, fileId: Long) {
        val localFile = StreamUtils.getLocalFile(baseFile, this)
        val separator = Regex("\\.")
        // Trailing empty parts are dropped, so the last element is the extension
        val extArr = baseFile.name.orEmpty().split(separator).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (extArr.isEmpty()) {
            return
        }
        val extension = extArr[extArr.size - 1]
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        val localFileUri = FileProvider.getUriForFile(this, FileProviderSettings.AUTHORITY, localFile)

        val newIntentForFile = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(this, FileProviderSettings.AUTHORITY, localFile), mimeType)

        StreamUtils.grantFilePermissionsToIntent(this, newIntentForFile, localFileUri)

        // Linked files whose remoteLocation is "googledocs" never use the local or URL routes.
        if (baseFile is LinkedFile && "googledocs" == baseFile.remoteLocation) {
            // Audio files are handed back to the caller instead of being opened here
            if (mimeType != null && mimeType.startsWith("audio")) {
                // For launches via attachmentId, fileId is 0, so the returned "fileSqlId" is 0.
                setResult(Activity.RESULT_OK, Intent().putExtra("fileSqlId", fileId))
                finish()
            } else {
                val linkedFile = baseFile
                val fileType = if(StreamUtils.isGoogleDocsType(linkedFile)) "document" else "file"
                val url = String.format("https://drive.google.com/%s/d/%s", fileType, linkedFile.remoteId)
                val textUrl = Uri.parse(url)
                val webIntent = Intent(Intent.ACTION_VIEW, textUrl)
                // Restricts the chooser to apps that can handle web links
                webIntent.selector = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"))
                startIntentSafely(webIntent)
            }
            return
        }

        val packageManager = packageManager
        // This query only decides whether the local-copy route is worth trying. With no handler
        // for the FileProvider URI, the code goes straight to the remote URL.
        val list = packageManager.queryIntentActivities(newIntentForFile, 0)

        if (list.isNotEmpty()) {
            // Audio is checked only after a handler is known to exist, so an audio file with no
            // handler falls through to the URL route.
            if (mimeType != null && mimeType.startsWith("audio")) {
                setResult(Activity.RESULT_OK, Intent().putExtra("fileSqlId", fileId))
                finish()
                return
            }
            openLocalFileOrFallback(session, baseFile, mimeType)
            return
        }

        openViaUrlOrToast(session, baseFile, mimeType)
    }

    /**
     * URL resolution runs on IO, and the handler check and dialogs run on Main. When there is no
     * URL, the connectivity check chooses between the offline message and the generic failure
     * message.
     */
    private fun openViaUrlOrToast(session: SessionDependencies, baseFile: FileBase, mimeType: String?) {
        launchWithDefaultHandler(CoroutineScope(Dispatchers.Default)) {
            val urlIntent = withContext(Dispatchers.IO) {
                createUrlIntent(session, baseFile, mimeType)
            }
            withContext(Dispatchers.Main) {
                when {
                    urlIntent != null -> {
                        val packageManager: PackageManager = packageManager
                        val list = packageManager.queryIntentActivities(urlIntent, 0)
                        // Even when a URL exists, a missing handler shows the same "no app"
                        // message that openFromMail uses.
                        if (list.isEmpty()) {
                            DialogUtils.showMessage(
                                baseContext,
                                getString(
                                    ResourceIds.no_app_to_open_file,
                                    baseFile.name
                                )
                            )
                        } else {
                            startIntentSafely(urlIntent)
                        }
                    }
                    ConnectivityChecker(baseContext).isOffline() -> {
                        DialogUtils.showMessage(
                            baseContext,
                            getString(ResourceIds.file_unavailable_offline, baseFile.name)
                        )
                    }
                    else -> {
                        DialogUtils.showMessage(
                            baseContext,
                            getString(ResourceIds.file_could_not_be_opened, baseFile.name)
                        )
                    }
                }
            }
        }
        finish()
    }

    /**
     * This does blocking file and network work, so callers run it on Dispatchers.IO.
     */
    private fun createLocalFileIntent(baseFile: FileBase, mimeType: String?): Intent? {
        val picturesDir = StreamUtils.getInternalFilesStorageDirectory(this);
        val localFile = StreamUtils.getLocalFile(baseFile, this)

        // A missing or incomplete local copy is downloaded again
        val shouldDownload = !localFile.exists() || localFile.length() != baseFile.fileSize
        if (shouldDownload) {
            if (localFile.exists()) {
                localFile.delete()
            }
            // Null is returned when the downloader reports failure or the file is still absent
            // afterward, which sends the caller to the URL fallback.
            if (!FileDownloader.canDownloadFile(baseContext, session, picturesDir, baseFile, localFile) || !localFile.exists()) {
                return null
            }
        }

        val fileUri = FileProvider.getUriForFile(this, FileProviderSettings.AUTHORITY, localFile)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(fileUri, mimeType)
        // The permission grant lets the receiving app read the content URI that the FileProvider
        // issued for this file.
        StreamUtils.grantFilePermissionsToIntent(this, intent, fileUri)
        return intent
    }

    /**
     * TextUtils.isEmpty treats both null and a zero-length string as empty, and null is returned
     * then. The non-null assertion below depends on that check.
     */
    private fun createUrlIntent(session: SessionDependencies, baseFile: FileBase, mimeType: String?): Intent? {
        val fileUrl = FileDownloader.resolveFileUrl(session, baseFile)
        if (TextUtils.isEmpty(fileUrl)) {
            return null
        }
        val intent = Intent(Intent.ACTION_VIEW)
        return intent.setDataAndType(Uri.parse(fileUrl!!), mimeType)
    }

    /**
     * True for a LinkedFile with no url stored anywhere other than "googledocs". onCreate finishes
     * without opening such files.
     */
    private fun isRemoteOnlyGoogleDoc(baseFile: FileBase): Boolean {
        return (TextUtils.isEmpty(baseFile.url)
                && baseFile is LinkedFile
                && "googledocs" != baseFile.remoteLocation)
    }

    val layoutId: Int
        get() = ResourceIds.activity_file_open

    /**
     * Missing extras read as 0, so only positive ids count. When both extras are present, fileId
     * takes precedence.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fileId = intent.getLongExtra("fileId", 0)
        val attachmentId = intent.getLongExtra("attachmentId", 0)

        launchWithDefaultHandler(CoroutineScope(Dispatchers.IO)) {
            val pdFile: FileBase? = when{
                fileId > 0 -> {
                    pdFileRepository.getFileByLocalId(fileId)
                }
                attachmentId > 0 -> {
                    mailAttachment.getAttachmentBySqlId(attachmentId)
                }
                else -> {
                    finish()
                    return@launchWithDefaultHandler
                }
            }

            // Note that fileName is checked here, while openWithMatchingApp derives the extension
            // from name.
            if (pdFile == null || TextUtils.isEmpty(pdFile.fileName) || isRemoteOnlyGoogleDoc(pdFile)) {
                finish()
                return@launchWithDefaultHandler
            }

            // openWithMatchingApp sets results, starts activities and queries the package manager,
            // so it is switched onto the main thread.
            withContext(Dispatchers.Main) {
                openWithMatchingApp(pdFile, fileId)
            }
        }
    }


    /**
     * The player is released and cleared before the base class finishes teardown.
     */
    override fun onDestroy() {
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }
}
