package com.jalvolor.util

import android.annotation.SuppressLint
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.jalvolor.utils.DeviceIdProvider
import app.text.StreamUtils
import androidx.activity.result.ActivityResultLauncher as ResultLauncher
import analytics3.CrashReporter
import app.resources3.ResourceIds
import core.datetime.Clock2
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import provider.FileProviderSettings

/**
 * Launches the device camera and handles the captured photo.
 */
class CameraUtil(
    private val applicationSettingsUtil: DeviceIdProvider,
) {
    private var pendingImageUri: Uri? = null
    private var cameraListener: CameraListener? = null
    // Result code kept until a listener is ready to receive it;
    // reset to `null` after being delivered.
    private var pendingResultCode: Int? = null
    /**
     * Computed once per CameraUtil instance, so every photo file it creates shares this prefix;
     * createTempFile adds a unique suffix to avoid clashes.
     */
    @SuppressLint("SimpleDateFormat")
    private val photoFileTimestamp: String =
        SimpleDateFormat("yyyyMMdd_HHmmss").format(
            Date(
                Clock2.getInstance().currentTimeMillis().toLong(),
            ),
        )

    /**
     * Receives the [Uri] of a captured photo and the file name it was saved as.
     */
    abstract class CameraListener {
        abstract fun onSnapshotSaved(
            snapshot: Uri,
            snapshotFileName: String,
        ): Boolean
    }

    /**
     * Creates a temporary JPEG file in the photo directory.
     */
    private fun createImageFile(context: Context): File? {
        try {
            // With a null directory, createTempFile falls back to the system default temp
            // directory.
            return File.createTempFile("Photo_$photoFileTimestamp", ".jpg", getPhotoDirectory(context))
        } catch (e: IOException) {
            // Logged only; the null return makes launchCamera show cameraError.
            CrashReporter.logException(e)
        }
        return null
    }

    /**
     * Checks whether the device can use the camera and resolve the capture intent,
     * and then generates a new image file for camera to use.
     */
    private fun createPhotoFile(context: Context): File? {
        return when {
            // launchCamera shows cameraError for any null returned here, so the unresolvable case
            // shows two messages.
            !context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) -> null
            !isCaptureIntentResolvable(context) -> {
                DialogUtils.showMessage(context, ResourceIds.cameraNotAvailable)
                null
            }
            else -> createImageFile(context)
        }
    }

    private fun getPhotoDirectory(context: Context): File? {
        val directory = StreamUtils.getInternalFilesStorageDirectory(context)
        // The directory must exist, be a directory and be writable; otherwise its path is logged
        // and null is returned.
        return if (directory.exists() && directory.isDirectory && directory.canWrite()) {
            directory
        } else {
            CrashReporter.log("CameraUtil", "d:$directory")
            null
        }
    }

    private fun createCaptureIntent(): Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

    /**
     * Stores a result code to be delivered when the UI is ready to use it.
     */
    fun setPendingResultCode(resultCode: Int) {
        // Overwrites any code not yet delivered.
        pendingResultCode = resultCode
    }

    /**
     * Does nothing when no code is pending; clearing it after handling means each result is
     * handled at most once.
     */
    fun deliverPendingResult(
        context: Context,
        onCameraListener: CameraListener,
    ) {
        pendingResultCode?.let {
            handleCameraResult(
                context,
                it,
                onCameraListener,
            )
            pendingResultCode = null
        }
    }

    /**
     * Handles the result from when the user takes a photo. If successful,
     * it loads the snapshot with Glide into a target that notifies the listener;
     * otherwise the photo file is deleted.
     */
    private fun handleCameraResult(
        context: Context,
        resultCode: Int,
        onCameraListener: CameraListener,
    ) {
        // Without a pending URI there is no file to load or delete, so cameraError is shown
        // whatever the result code.
        pendingImageUri?.let { uri ->
            when (resultCode) {
                RESULT_OK -> {
                    cameraListener = onCameraListener
                    Glide
                        .with(context)
                        .asBitmap()
                        .load(uri)
                        .into(SnapshotTarget(uri, onCameraListener))
                }
                else -> {
                    // On failure or cancel the empty file is removed and the URI dropped, so a
                    // later result cannot reuse it.
                    val snapshotFile = StreamUtils.getFile(uri)
                    snapshotFile?.delete()
                    pendingImageUri = null
                    // A user cancel is silent; any other non-OK code is reported.
                    if (resultCode != RESULT_CANCELED) {
                        DialogUtils.showMessage(context, ResourceIds.cameraError)
                    }
                }
            }
        } ?: DialogUtils.showMessage(context, ResourceIds.cameraError)
    }

    /**
     * Shows a message outside a camera call, as a toast on the application's context.
     */
    fun showMessage(messageStringRes: Int) {
        com.jalvolor.JalvolorApp.getAppContext()?.let { DialogUtils.showToast(it, messageStringRes) }
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun isCaptureIntentResolvable(context: Context): Boolean = createCaptureIntent().resolveActivity(context.packageManager) != null

    /**
     * Creates a photo file in the device's storage, then creates an intent
     * using it and launches the device camera app so that the user can take a
     * photo.
     */
    fun launchCamera(
        context: Context,
        resultHandler: ResultLauncher<Intent>?,
        cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>?,
    ): Uri? {
        val photoFile = createPhotoFile(context)
        if (photoFile == null) {
            DialogUtils.showMessage(context, ResourceIds.cameraError)
        } else {
            // Replaces any previous pending URI, so only the latest capture can be delivered.
            pendingImageUri =
                FileProvider.getUriForFile(
                    context,
                    // FileProvider authority
                    FileProviderSettings.AUTHORITY,
                    photoFile,
                )
            // If both launchers are given, both are launched for the same URI.
            pendingImageUri?.let { imageUri ->
                resultHandler?.let { handler ->
                    createCaptureIntent().let {
                        StreamUtils.grantFilePermissionsToIntent(context, it, imageUri)
                        // The camera writes the full-size photo to this URI rather than returning
                        // a thumbnail.
                        it.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                        handler.launch(it)
                    }
                }
                cameraLauncher?.let { launcher ->
                    StreamUtils.grantFilePermissionsToIntent(
                        context,
                        launcher.contract.createIntent(context, imageUri),
                        imageUri,
                    )
                    launcher.launch(imageUri)
                }
                // Returned even when neither launcher was given.
                return imageUri
            }
        }
        // Reached only when no photo file could be created.
        return null
    }
}
