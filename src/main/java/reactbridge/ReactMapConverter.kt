package reactbridge

import com.facebook.react.bridge.ReadableMap

object ReactMapConverter {

    /**
     * The map a script passed, as plain values (nested maps and arrays become maps and lists).
     */
    @JvmStatic
    fun convert(map: ReadableMap): Map<String, Any?> = map.toHashMap()
}
