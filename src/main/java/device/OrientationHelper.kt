package device

import android.content.Context
import android.content.res.Configuration

object OrientationHelper {
    /**
     * "landscape" or "portrait", as the screen is held now.
     */
    fun getOrientation(context: Context): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
}
