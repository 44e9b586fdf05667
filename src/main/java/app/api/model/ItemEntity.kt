/*
 * ApiEntity subtype whose data payload is read as a nullable NoteEntity.
 */
package app.api.model

import com.google.gson.annotations.Expose
import app.notes.NoteEntity

class ItemEntity : ApiEntity() {
    @Expose
    val data: NoteEntity? = null
}
