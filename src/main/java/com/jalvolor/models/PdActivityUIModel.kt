/*
 * Pairs a PdActivity with mutable display fields that default to null or false and can be set
 * later.
 */
package com.jalvolor.models

import activity.PdActivity

data class PdActivityUIModel(
    val activity: PdActivity,
    var date: String? = null,
    var startTime: String? = null,
    var duration: String? = null,
    var endTime: String? = null,
    var isToday: Boolean = false,
    var isOverdue: Boolean = false,
    var icon: Int? = null
)
