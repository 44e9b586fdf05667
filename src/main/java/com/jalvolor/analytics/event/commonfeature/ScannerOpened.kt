/*
 * Event for opening the scanner camera, carrying one context string under the key context.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ScannerOpened(context: String) : BaseEvent(name = "scanner_camera.opened") {
    @Expose
    @SerializedName("context")
    private val context: String = context
}
