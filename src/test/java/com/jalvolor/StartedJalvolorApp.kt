package com.jalvolor

import android.app.Service
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.segment.analytics.Analytics
import java.lang.reflect.Proxy
import org.chromium.support_lib_glue.SupportLibReflectionUtil
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowWebView
import org.robolectric.util.ReflectionHelpers
import org.robolectric.Shadows.shadowOf

/**
 * JalvolorApp as Android starts it: the install-time permissions of the manifest are granted, the
 * service that Firebase binds at its start answers the bind, and the manifest's content providers
 * (FirebaseInitProvider, androidx.startup's InitializationProvider) are created before
 * Application.onCreate, and the WebView is installed, none of which Robolectric does by itself.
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
        // so do JalvolorApp's session registry and application context: kept, they hold the previous
        // test's application, and a session opened on it reads that application's cookie (the old
        // server's token, or none)
        for (name in listOf("sessionManager", "appContext")) {
            JalvolorApp::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        installWebView()
        super.onCreate()
    }

    /**
     * The phone's WebView as androidx.webkit finds it: its class loader holds the WebView APK's support-library
     * half (stubs' SupportLibReflectionUtil); Robolectric's WebView provider has no class loader, the rest of it stays.
     */
    private fun installWebView() {
        val provider = Class.forName("android.webkit.WebViewFactoryProvider")
        val robolectrics = ReflectionHelpers.createDeepProxy(provider)
        val installed = Proxy.newProxyInstance(provider.classLoader, arrayOf(provider)) { _, method, args ->
            if (method.name == "getWebViewClassLoader") SupportLibReflectionUtil::class.java.classLoader
            else method.invoke(robolectrics, *args.orEmpty())
        }
        ShadowWebView::class.java.getDeclaredField("webViewFactoryProvider").apply { isAccessible = true }.set(null, installed)
    }

    companion object {
        /**
         * Installs Play services and the Play Store as a device ships them (system apps signed with
         * Google's certificate, Play services as recent as the library asks), so that
         * GoogleApiAvailability answers SUCCESS as on a phone. The certificate is the library's own
         * copy of it (play-services-basement's certificate list, read by reflection).
         */
        fun installPlayServices(app: android.app.Application) {
            @Suppress("UNCHECKED_CAST")
            val googleCertificates = Class.forName("com.google.android.gms.common.zzn").getDeclaredField("zzc")
                .apply { isAccessible = true }.get(null) as List<ByteArray>
            val signature = Signature(googleCertificates.first())
            for (name in listOf("com.google.android.gms", "com.android.vending")) {
                val info = PackageInfo().apply {
                    packageName = name
                    longVersionCode = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE.toLong()
                    signatures = arrayOf(signature)
                    signingInfo = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signature)) }
                    applicationInfo = ApplicationInfo().apply {
                        packageName = name
                        flags = ApplicationInfo.FLAG_SYSTEM
                        enabled = true
                    }
                }
                shadowOf(app.packageManager).installPackage(info)
            }
            // its advertising-id service answers no bind here (Robolectric would connect it with no binder)
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        }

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
