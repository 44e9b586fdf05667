package com.jalvolor.analytics.event.feature_capping

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * This is file-private, so the same constant name in other files of this package does not clash.
 */
private const val EVENT_NAME = "deal_saving_error.dismissed"

/**
 * Tracked when the user dismisses an error that prevents saving a deal.
 */
class DealSavingErrorDismissed(
    /**
     * Defaults to 'open deal limit reached'.
     */
    @SerializedName("error_type") @Expose private val errorType: String = "open deal limit reached"
) : BaseEvent(EVENT_NAME)
