/*
 * Wraps an Int in an inline value class, and its named companion exposes twelve Int constants read
 * from HapticTypeValues. The companion returns plain Ints rather than HapticType instances, so
 * performHaptic compares raw numbers.
 */
package app.haptics

@JvmInline
value
class HapticType(val value: Int) {
    /**
     * Each constant is a getter rather than a stored field, so it reads HapticTypeValues again on
     * every access.
     */
    companion object HapticTypeCompanion {
        val confirm: Int
            get() = HapticTypeValues.confirm
        val contextClick: Int
            get() = HapticTypeValues.contextClick
        val textHandleMove: Int
            get() = HapticTypeValues.textHandleMove
        val segmentTick: Int
            get() = HapticTypeValues.segmentTick
        val longPress: Int
            get() = HapticTypeValues.longPress
        val reject: Int
            get() = HapticTypeValues.reject
        val gestureStart: Int
            get() = HapticTypeValues.gestureStart
        val toggleOn: Int
            get() = HapticTypeValues.toggleOn
        val keyboardTap: Int
            get() = HapticTypeValues.keyboardTap
        val clockTick: Int
            get() = HapticTypeValues.clockTick
        val keyboardRelease: Int
            get() = HapticTypeValues.keyboardRelease
        val virtualKey: Int
            get() = HapticTypeValues.virtualKey
    }
}
