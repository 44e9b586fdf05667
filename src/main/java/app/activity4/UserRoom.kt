/*
 * Holds a user row whose HasId id reads and writes localId, while altId is read-only and returns
 * remoteId.
 */
package app.activity4

data class UserRoom(
    var localId: Long? = null,

    val remoteId: Long? = null,

    val isActive: Boolean = false,

    val name: String? = null,

    val icon: String? = null,

    val isDeleted: Boolean = false,

    val access: String = "[]"
) : HasId {

    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }

    override val altId: Long?
        get() = remoteId
}
