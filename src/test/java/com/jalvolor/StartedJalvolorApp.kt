package com.jalvolor

import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import com.segment.analytics.Analytics
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * JalvolorApp as Android starts it: the install-time permissions of the manifest are granted, the
 * service that Firebase binds at its start answers the bind, and the manifest's content providers
 * (FirebaseInitProvider, androidx.startup's InitializationProvider) are created before
 * Application.onCreate, none of which Robolectric does by itself.
 */
open class StartedJalvolorApp : JalvolorApp() {

    override fun onCreate() {
        val requested = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions.orEmpty()
        shadowOf(this).grantPermissions(*requested.filter { it in INSTALL_TIME_PERMISSIONS }.toTypedArray())
        BOUND_AT_START.forEach { name ->
            @Suppress("UNCHECKED_CAST")
            val serviceClass = Class.forName(name) as Class<Service>
            val component = ComponentName(this, serviceClass)
            val intent = Intent().setComponent(component).setAction(android.os.Process.myPid().toString()).setPackage(packageName)
            val binder = Robolectric.setupService(serviceClass).onBind(intent)
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder)
        }
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        providers.sortedByDescending { it.initOrder }.forEach { provider ->
            @Suppress("UNCHECKED_CAST")
            // created with the manifest's own provider info (FileProvider checks its grantUriPermissions)
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
        // Segment keeps its clients in process-wide statics; a second app started in one test JVM
        // starts, as a new process would, without them
        Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.let { (it.get(null) as MutableList<*>).clear() }
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        // so does JalvolorApp's session registry: kept, it holds the previous test's application as its
        // context, and a session it opens reads that application's cookie (the old server's token)
        JalvolorApp::class.java.getDeclaredField("sessionManager").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }

    companion object {
        /**
         * The platform's normal permissions among those the manifest requests: Android grants them
         * at install (Robolectric knows no protection levels of platform permissions).
         */
        private val INSTALL_TIME_PERMISSIONS = setOf(
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.WAKE_LOCK",
            "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.FOREGROUND_SERVICE",
            "android.permission.REORDER_TASKS",
        )

        /**
         * Manifest services that a library binds while the app starts (Firebase Sessions): without a
         * binder the bind fails on a Firebase thread and Crashlytics ends the process.
         */
        private val BOUND_AT_START = listOf("com.google.firebase.sessions.SessionLifecycleService")
    }
}
