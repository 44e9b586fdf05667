package com.jalvolor

import android.content.Context
import okhttp3.OkHttpClient

/**
 * Both hooks do nothing. configureContext runs from JalvolorApp.configureAppServices on every
 * start.
 */
object AppConfigurator {

    fun configureContext(context: Context) {
    }

    fun configureHttpClient(builder: OkHttpClient.Builder) {
    }
}
