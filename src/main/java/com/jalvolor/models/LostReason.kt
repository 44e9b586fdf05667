/*
 * Wraps one nullable label, null when not given.
 */
package com.jalvolor.models

data class LostReason (
    val label: String? = null
)
