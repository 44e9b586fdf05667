package app.nav.args

import android.os.Bundle
import app.bundles.BundleKeys
import m2.t0_2

/**
 * A [NavArgs] backed by a [Bundle]. To get a value from a [SavedStateArgs], use the supplied
 * [typeMap] to parse arguments into types.
 *
 * @param savedState The [Bundle] from which to retrieve arguments.
 * @param typeMap A mapping of argument names to [t0_2].
 */
class SavedStateArgs(
    private val savedState: Bundle,
    private val typeMap: Map<String, t0_2<*>>

) : NavArgs() {

    /**
     * Checks the bundle itself, so a key may be reported present even when typeMap has no type to
     * read it.
     */
    override fun containsKey(key: String): Boolean {
        return BundleKeys.contains(BundleKeys.wrap(savedState), key)
    }

    /**
     * Returns null for keys absent from typeMap.
     */
    override fun get(key: String): Any? {
        return typeMap[key]?.get(savedState, key)
    }
}
