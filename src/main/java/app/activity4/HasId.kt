package app.activity4

/**
 * A stored row with its local id (the table's key) and the server's id, if it has one yet.
 * SyncEntityHelper saves rows of this kind.
 */
interface HasId {
    var id: Long?
    val altId: Long?
}
