/*
 * Recents variant whose data holds one PipelineRetrofitEntity, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import app.pipeline.model.PipelineRetrofitEntity
import com.google.gson.annotations.Expose

class ProductRecentsEntity : RecentsEntity {
    @Expose
    var data: PipelineRetrofitEntity? = null
        private set

    protected constructor() : super()
}
