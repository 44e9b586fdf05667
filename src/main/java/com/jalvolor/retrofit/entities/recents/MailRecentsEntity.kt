/*
 * Recents variant whose data holds one app.notes.NoteEntity, writable only inside the class.
 */
package com.jalvolor.retrofit.entities.recents

import app.notes.NoteEntity
import com.google.gson.annotations.Expose

class MailRecentsEntity : RecentsEntity {
    @Expose
    var data: NoteEntity? = null
        private set

    protected constructor() : super()
}
