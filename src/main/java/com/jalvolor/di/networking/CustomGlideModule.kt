/*
 * Makes Glide fetch images with an OkHttp client built from the app's shared client, so image
 * requests carry the same cookie setup as other app requests.
 */
package com.jalvolor.di.networking

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import app.http.HttpClientProvider
import app.http.RetrofitFactory
import java.io.InputStream

internal class CustomGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // A new builder copies the shared client's settings, and changes made to it do not alter
        // the shared client.
        val okHttpClient = HttpClientProvider.instance.getClient().newBuilder()
        // Glide loads URLs through the app's OkHttp client with its cookie setup
        RetrofitFactory.configureCookies(context, null, okHttpClient)

        // Replaces Glide's default loader for URL-to-stream fetches.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(okHttpClient.build()))
    }
}
