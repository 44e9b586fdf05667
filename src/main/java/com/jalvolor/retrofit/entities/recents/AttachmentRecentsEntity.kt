/*
 * Recents variant whose data holds one PipelineStageRetrofitEntity, writable only inside the
 * class.
 */
package com.jalvolor.retrofit.entities.recents

import app.pipeline.model.PipelineStageRetrofitEntity
import com.google.gson.annotations.Expose

class AttachmentRecentsEntity : RecentsEntity {
    @Expose
    var data: PipelineStageRetrofitEntity? = null
        private set

    protected constructor() : super()
}
