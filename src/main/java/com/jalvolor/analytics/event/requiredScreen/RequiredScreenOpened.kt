/*
 * Opened required screen event with two field counts, a context string and an optional-filling
 * flag, all keyed by their field names.
 */
package com.jalvolor.analytics.event.requiredScreen

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class RequiredScreenOpened(
    @Expose
    private val requiredFieldCount: Int,
    @Expose
    private val importantFieldCount: Int,
    @Expose
    private val context: String,
    @Expose
    private val isFillingOptional: Boolean
) : BaseEvent(name = "required_screen.opened")
