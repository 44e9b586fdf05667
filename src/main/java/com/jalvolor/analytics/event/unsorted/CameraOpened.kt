/*
 * Camera open event whose source defaults to button when the caller leaves it out.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class CameraOpened(
    @SerializedName("source")
    @Expose
    private val source: String = "button"
) : BaseEvent(name = "camera.opened")
