/*
 * ApiEntity subtype whose data payload is read as a nullable PdFileEntity.
 */
package app.api.model

import com.google.gson.annotations.Expose
import jalvolor.files.PdFileEntity

class SearchEntity : ApiEntity() {
    @Expose
    val data: PdFileEntity? = null
}
