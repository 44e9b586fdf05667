package app.imageloading

import android.graphics.drawable.Drawable

/**
 * A listener for the different states of an image load.
 */
interface DrawableCallback {

    /**
     * This method is called when the load is started.
     */
    fun onStart(placeholder: Drawable?) {}

    /**
     * This method is called if an error occurs while loading the image.
     */
    fun onError(error: Drawable?) {}

    /**
     * This method is called when the image has been successfully loaded.
     */
    fun onSuccess(result: Drawable) {}
}
