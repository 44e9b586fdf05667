/*
 * Base for details-opened events: context is exposed under its field name, while name only goes to
 * BaseEvent.
 */
package com.jalvolor.analytics.event.contacts

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

sealed class DetailsOpenEvent(
    @Expose private val context: String,
    private val name: String
) : BaseEvent(name)
