/*
 * Holds process-wide values that reset to their defaults on restart; enabled is writable only
 * inside this object.
 */
package featureusage

/**
 * Process-wide values kept in memory only
 */
object FeatureFlags {
    @JvmStatic
    var index: Int = 0

    @JvmStatic
    var count: Int = 0

    @JvmStatic
    var enabled: Boolean = false
        private set

    @JvmStatic
    var visible: Boolean = false

    @JvmStatic
    var label: String = ""
}
