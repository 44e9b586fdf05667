package app.activity4

/**
 * Both ids may be null; localId can change after construction.
 */
data class UserRoom(
    override var localId: Long? = null,

    override val remoteId: Long? = null,

    val isActive: Boolean = false,

    val name: String? = null,

    val icon: String? = null,

    val isDeleted: Boolean = false,

    val access: String = "[]"
) : HasId
