package app.notes2

import kotlin.math.log10

/**
 * Maps 40 dB to 0 and 80 dB to 1.
 */
fun scaleDecibelsToUnit(db: Float): Float = (db - 40) / 40

/** Converts a recorder amplitude to a normalized level. */
fun Int?.toNormalizedLevel(): Float {
    if (this == null) return 0f
    val pressureReference = 51805.5336
    val amp = toDouble() / pressureReference
    val referencePa = 0.00002
    val db = 20 * log10(amp / referencePa) - 40
    return (db / 30).toFloat()
}
