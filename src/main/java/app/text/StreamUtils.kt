package app.text

import android.content.Context

/**
 * File and stream helpers; JalvolorApp.onCreate initializes them with the application context.
 */
object StreamUtils {

    private var appContext: Context? = null

    @JvmStatic
    fun initialize(context: Context) {
        appContext = context.applicationContext
    }
}
