/*
 * Room implementation of LinkedItemDao for the followers table, where each row links a user to a
 * record given by linkedLocalId and linkedType. Reads use LIKE on linkedType, deletes use =. In
 * SQLite, LIKE ignores ASCII case and treats % and _ as wildcards, so reads can match rows the
 * deletes skip.
 */
package app.customfields2

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.activity4.FollowerRoom
import kotlinx.coroutines.flow.Flow

@Dao
interface FollowerDao : LinkedItemDao {
    /**
     * REPLACE overwrites a conflicting follower row; the returned Long is the inserted row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    override fun insertLink(model: FollowerRoom): Long

    /**
     * Flow emits a fresh list each time the followers table changes.
     */
    @Query("SELECT * FROM followers WHERE linkedLocalId = :relatedLocalId AND linkedType LIKE :linkedType")
    override fun observeLinksByRelated(
        relatedLocalId: Long,
        linkedType: String
    ): Flow<List<FollowerRoom>>

    /**
     * Same query as the Flow variant, exposed as LiveData.
     */
    @Query("SELECT * FROM followers WHERE linkedLocalId = :relatedLocalId AND linkedType LIKE :linkedType")
    override fun liveLinksByRelated(
        relatedLocalId: Long,
        linkedType: String
    ): LiveData<List<FollowerRoom>>

    /**
     * Exact match on linkedType, unlike the LIKE used by the reads.
     */
    @Query("DELETE FROM followers WHERE linkedLocalId = :relatedEntityLocalId AND linkedType = :linkedType")
    override fun deleteLinksByRelated(relatedEntityLocalId: Long, linkedType: String)

    /**
     * Returns null when no follower matches; if several match, Room returns the first row.
     */
    @Transaction
    @Query("SELECT * FROM followers WHERE linkedLocalId = :linkedLocalId AND userJalvolorId = :userJalvolorId AND linkedType LIKE :linkedType")
    override fun getLinkByUserAndLocal(
        userJalvolorId: Long,
        linkedLocalId: Long,
        linkedType: String
    ): FollowerRoom?

    @Query("DELETE FROM followers WHERE localId = :localId AND linkedType = :linkedType")
    override fun deleteLinkByLocalId(localId: Long, linkedType: String)
}
