/*
 * Declares the Room queries on deal participants, DealParticipantRoom rows that tie persons to
 * deals by local id. Inserts replace a clashing row, observeByDealLocalId emits the current list
 * again whenever Room sees the table change, and deletes work either per deal or per participant.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.activity4.DealParticipantRoom
import kotlinx.coroutines.flow.Flow

@Dao
public interface DealDao3 {
  @Query(value = "SELECT * FROM deal_participant WHERE dealLocalId = :dealLocalId")
  public fun observeByDealLocalId(dealLocalId: Long): Flow<List<DealParticipantRoom>>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public fun insertAll(model: List<DealParticipantRoom>)

  @Query(value = "SELECT * FROM deal_participant WHERE localId = :localId")
  public fun getByLocalId(localId: Long): DealParticipantRoom?

  @Query(value = "SELECT * FROM deal_participants WHERE jalvolorId = :remoteId")
  public fun getByRemoteId(remoteId: Long): DealParticipantRoom?

  @Query(value = "DELETE FROM deal_participant WHERE dealLocalId = :dealLocalId")
  public fun deleteByDealLocalId(dealLocalId: Long)

  @Query(value = "DELETE FROM deal_participant WHERE localId = :localId")
  public fun deleteByLocalId(localId: Long)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public fun insert(model: DealParticipantRoom): Long

  /**
   * Both keys are nullable, but a null is compared with = and matches no row, so the result is
   * then null.
   */
  @Query(value = "SELECT * FROM deal_participant WHERE personLocalId = :personLocalId AND dealLocalId = :relatedDealLocalId")
  public fun getByPersonAndDeal(personLocalId: Long?, relatedDealLocalId: Long?): DealParticipantRoom?
}
