package com.jalvolor.common.util

import android.content.Context

/**
 * Decides whether a screen's load duration is reported for this session. Every session is
 * sampled.
 */
class TimingSampler(@Suppress("unused") private val context: Context) {

    fun shouldTrack(): Boolean = true
}
