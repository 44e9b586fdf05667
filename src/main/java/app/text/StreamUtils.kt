package app.text

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import app.files.FileBase
import app.files.LinkedFile
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

/**
 * File and stream helpers; JalvolorApp.onCreate initializes them with the application context.
 */
object StreamUtils {

    private var appContext: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
    }

    /** The app's private files folder, where photos taken for the app are written. */
    @JvmStatic
    fun getInternalFilesStorageDirectory(context: Context): File = context.filesDir

    /** The local file behind [uri]: a file uri's path, or a content uri's file in the private files folder. */
    @JvmStatic
    fun getFile(uri: Uri?): File? {
        if (uri == null) return null
        if (uri.scheme == "file") return uri.path?.let { File(it) }
        val context = appContext ?: return null
        val name = uri.lastPathSegment ?: return null
        return File(getInternalFilesStorageDirectory(context), name).takeIf { it.exists() }
    }

    /** The display name of [uri]'s content, or its last path segment. */
    @JvmStatic
    fun getFileName(uri: Uri?): String? {
        if (uri == null) return null
        if (uri.scheme == "content") {
            appContext?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        }
        return uri.lastPathSegment
    }

    /** Where the local copy of [baseFile] is kept: its file name in the private files folder. */
    @JvmStatic
    fun getLocalFile(baseFile: FileBase, context: Context): File =
        File(getInternalFilesStorageDirectory(context), baseFile.fileName ?: baseFile.name.orEmpty())

    /** True for a Google Docs document, which Drive opens under /document/ rather than /file/. */
    @JvmStatic
    fun isGoogleDocsType(linkedFile: LinkedFile): Boolean = linkedFile.fileType == "gdoc"

    /** Copies [input] into [output] and returns the number of bytes written. */
    @JvmStatic
    fun writeInputStreamIntoFileOutputStream(output: FileOutputStream, input: InputStream): Long = input.copyTo(output)

    /** Lets every app that can handle [intent] read and write [uri]. */
    @JvmStatic
    fun grantFilePermissionsToIntent(context: Context, intent: Intent, uri: Uri) {
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        intent.addFlags(flags)
        context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).forEach {
            context.grantUriPermission(it.activityInfo.packageName, uri, flags)
        }
    }
}
