/*
 * Event for opening scanner results, sending processTime as a Long under process_time; its unit is
 * not stated.
 */
package com.jalvolor.analytics.event.commonfeature

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class ScannerResult(processTime: Long) : BaseEvent(name = "scanner_scan_results.opened") {
    @Expose
    @SerializedName("process_time")
    private val processTime: Long = processTime
}
