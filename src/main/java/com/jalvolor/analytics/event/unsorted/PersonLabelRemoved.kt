/*
 * Analytics event named "person.label_removed" that sends only the context string it is given.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class PersonLabelRemoved
constructor(
    @Expose
    @SerializedName("context")
    private val context: String,
) : BaseEvent("person.label_removed")
