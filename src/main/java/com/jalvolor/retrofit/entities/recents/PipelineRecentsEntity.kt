/*
 * Recents variant whose data holds one api Person, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import app.api.references.Person
import com.google.gson.annotations.Expose

class PipelineRecentsEntity : RecentsEntity {
    @Expose
    var data: Person? = null
        private set

    protected constructor() : super()
}
