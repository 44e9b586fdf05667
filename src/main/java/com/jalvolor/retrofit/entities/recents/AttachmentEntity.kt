/*
 * Recents variant whose data holds one PdFileEntity; only deserialization can set it.
 */
package com.jalvolor.retrofit.entities.recents

import com.google.gson.annotations.Expose
import jalvolor.files.PdFileEntity

class AttachmentEntity : RecentsEntity {
    @Expose
    var data: PdFileEntity? = null
        private set

    protected constructor() : super()
}
