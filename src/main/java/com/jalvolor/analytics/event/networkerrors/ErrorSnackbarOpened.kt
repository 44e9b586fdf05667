/*
 * Event for an opened error snackbar; Gson writes its entity type and snackbar type under the
 * entity_type and error_type keys.
 */
package com.jalvolor.analytics.event.networkerrors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import app.networkerror.EntityType

class ErrorSnackbarOpened(
    @SerializedName("entity_type")
    @Expose
    private val entityType: EntityType,
    @SerializedName("error_type")
    @Expose
    private val errorType: ErrorSnackbarType
) : BaseEvent(name = "error_snackbar.opened")
