// Stand-in for org.kodein.di:kodein-di-framework-compose (no registry serves it): hands the Kodein
// container on through the composition. Written from the app's calls: localDI(),
// subDI(diBuilder = ..., content = { ... }) and withDI(di) { ... }.
package org.kodein.di.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import org.kodein.di.DI
import org.kodein.di.DIAware

/** The container that subDI provides to the content below it; null above every subDI. */
private val LocalDI = compositionLocalOf<DI?> { null }

/**
 * The container of the nearest enclosing subDI, else that of the closest DIAware context: the
 * activity when it is DIAware, else the application.
 */
@Composable
fun localDI(): DI = LocalDI.current ?: closestDI(LocalContext.current)

/**
 * Runs content with a child container of localDI() that diBuilder adds bindings to. The child is
 * made once per parent and kept across recompositions, so its singletons stay the same.
 */
@Composable
fun subDI(diBuilder: DI.MainBuilder.() -> Unit, content: @Composable () -> Unit) {
    val parent = localDI()
    val child = remember(parent) { org.kodein.di.subDI(parent, init = diBuilder) }
    CompositionLocalProvider(LocalDI provides child) {
        content()
    }
}

/** Runs content with di as the container that localDI() and subDI() below it start from. */
@Composable
fun withDI(di: DI, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalDI provides di) {
        content()
    }
}

private fun closestDI(context: Context): DI {
    var current: Context? = context
    while (current != null) {
        if (current is DIAware) return current.di
        current = (current as? ContextWrapper)?.baseContext
    }
    return (context.applicationContext as? DIAware)?.di
        ?: error("No DI container: neither the context nor its application is DIAware")
}
