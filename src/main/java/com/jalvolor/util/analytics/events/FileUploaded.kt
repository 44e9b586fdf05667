/*
 * Exposes nullable linkedTo and type fields. The companion keeps one source and context pair
 * shared by every instance, overwritten by each setSourceAndContext call, and holds the CAMERA and
 * FILE_PICKER constants.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent

class FileUploaded : BaseEvent() {

    @Expose
    private var linkedTo: String? = null

    @Expose
    private var type: String? = null

    companion object {

        private var source = ""
        private var context = ""

        fun setSourceAndContext(source: String, context: String) {
            this.source = source
            this.context = context
        }

        const val CAMERA = "camera"
        const val FILE_PICKER = "file picker"
    }
}
