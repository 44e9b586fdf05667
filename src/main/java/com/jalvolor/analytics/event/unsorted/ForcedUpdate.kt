/*
 * Declares two public string constants, update_later and update_now, at package level.
 */
package com.jalvolor.analytics.event.unsorted

const val UPDATE_LATER = "update_later"
const val UPDATE_NOW = "update_now"
