package app.compose.recomposer

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local holding a set of [RegistryEntry] values; it is null unless a value is provided.
 */
object CompositionRegistry {
    /**
     * Being static, providing a different set recomposes the whole subtree under the provider, not
     * only the readers.
     */
    val registry: ProvidableCompositionLocal<Set<RegistryEntry>?> = staticCompositionLocalOf(RegistryInitializer)

    /**
     * Default factory, so reading without a provider gives null instead of throwing.
     */
    private object RegistryInitializer : () -> Set<RegistryEntry>? {
        override fun invoke(): Set<RegistryEntry>? = null
    }
}
