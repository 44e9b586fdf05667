/*
 * Event for opened sync error details that sends only the entity type under entity_type, with no
 * error type, unlike the snackbar events.
 */
package com.jalvolor.analytics.event.networkerrors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import app.networkerror.EntityType

class SyncErrorDetailsOpened(
    @SerializedName("entity_type")
    @Expose
    private val entityType: EntityType
) : BaseEvent(name = "sync_error_details.opened")
