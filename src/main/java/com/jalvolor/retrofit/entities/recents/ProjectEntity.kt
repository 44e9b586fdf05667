/*
 * Recents variant whose data holds one api Deal, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import app.api.references.Deal
import com.google.gson.annotations.Expose

class ProjectEntity : RecentsEntity {
    @Expose
    var data: Deal? = null
        private set

    protected constructor() : super()
}
