package com.jalvolor.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import app.text.StreamUtils
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Glide target for a photo the camera saved at [uri]: once the photo loads, tells [listener] where
 * it is and under which file name.
 */
class SnapshotTarget(
    private val uri: Uri,
    private val listener: CameraUtil.CameraListener,
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        listener.onSnapshotSaved(uri, StreamUtils.getFileName(uri) ?: uri.toString())
    }

    override fun onLoadCleared(placeholder: Drawable?) = Unit
}
