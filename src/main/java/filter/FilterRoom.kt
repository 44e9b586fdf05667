/*
 * Holds one filter row and maps it onto HasId. Reading or writing id goes to localId, and altId
 * reads remoteId.
 */
package filter

import app.activity4.HasId

import com.jalvolor.models.Filter

data class FilterRoom(
    var localId: Long?,
    val remoteId: Long?,
    val isActive: Boolean,
    val isPrivate: Boolean,
    val name: String,
    val type: Filter.FilterType2
) : HasId {

    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }

    override val altId: Long?
        get() = remoteId
}
