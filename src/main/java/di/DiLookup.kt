package di

import android.content.Context
import org.kodein.di.android.LazyContextDIPropertyDelegateProvider
import org.kodein.di.android.closestDI as kodeinClosestDI

/**
 * Kodein's closest-DI lookup in the form the Java views call it (`DiLookup.closestDI(context)`).
 */
object DiLookup {
    @JvmStatic
    fun closestDI(context: Context): LazyContextDIPropertyDelegateProvider = kodeinClosestDI(context)
}
