/*
 * Recents variant whose data holds one PdActivityTypeEntity, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import app.activity2.PdActivityTypeEntity
import com.google.gson.annotations.Expose

class NoteEntity : RecentsEntity {
    @Expose
    var data: PdActivityTypeEntity? = null
        private set

    protected constructor() : super()
}
