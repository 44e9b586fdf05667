package com.jalvolor.util

import kotlin.math.hypot
import kotlin.math.log10

/** Magnitudes of the FFT frames that android.media.audiofx.Visualizer captures. */
object FftUtils {

    /**
     * Magnitude in decibels of each frequency bin of [fft] (Visualizer layout: byte 0 the DC part,
     * byte 1 the Nyquist part, then real/imaginary pairs). Gives fft.size / 2 values; a silent bin
     * gives 0.
     */
    @JvmStatic
    fun getMaginitutes(fft: ByteArray): FloatArray {
        val n = fft.size / 2
        val magnitudes = FloatArray(n)
        if (n == 0) return magnitudes
        magnitudes[0] = toDecibels(kotlin.math.abs(fft[0].toDouble()))
        for (k in 1 until n) {
            magnitudes[k] = toDecibels(hypot(fft[2 * k].toDouble(), fft[2 * k + 1].toDouble()))
        }
        return magnitudes
    }

    private fun toDecibels(magnitude: Double): Float =
        if (magnitude <= 0.0) 0f else (20 * log10(magnitude)).toFloat()
}
