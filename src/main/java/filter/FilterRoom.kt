package filter

import app.activity4.HasId

import com.jalvolor.models.Filter

/**
 * localId is the only var, so it can be assigned after construction.
 */
data class FilterRoom(
    override var localId: Long?,
    override val remoteId: Long?,
    val isActive: Boolean,
    val isPrivate: Boolean,
    val name: String,
    val type: Filter.Type
) : HasId
