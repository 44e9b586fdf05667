package com.jalvolor.analytics.event.labels

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Use [DealLabelUpdated], [LeadLabelUpdated], [PersonLabelUpdated] or [OrganizationLabelUpdated] instead
 * This class is the common base class, but there we have 4 different leaf classes each with
 * their own value of 'name' field.
 **/
sealed class LabelsUpdated(
    private val name: String,
    @Expose
    @SerializedName("old_count")
    private val oldCount: Int,
    @Expose
    @SerializedName("new_count")
    private val newCount: Int,
    @Expose
    @SerializedName("context")
    private val context: String,
) : BaseEvent(name)
