package app.data.repository

/** Non-suspending accessors shared by the entity repositories. */
interface BaseRepository<Type, RemoteIdType> {
    fun insertBlocking(entity: Type)
    fun updateBlocking(entity: Type)
    fun deleteBlocking(entity: Type)

    /**
     * The return type is non-null, so a missing id cannot be reported as null.
     */
    fun getByRemoteIdBlocking(remoteId: RemoteIdType): Type
    fun getByLocalIdBlocking(localId: Long): Type?
}
