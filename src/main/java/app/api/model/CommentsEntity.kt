/*
 * ApiEntity subtype whose data payload is read as a nullable PdActivityEntity.
 */
package app.api.model

import app.activity2.PdActivityEntity
import com.google.gson.annotations.Expose

class CommentsEntity : ApiEntity() {
    @Expose
    val data: PdActivityEntity? = null
}
