/*
 * Holds the Room queries for the files table, whose FileRoom rows point at an activity, deal,
 * person or organization by local id and at a remote record by jalvolorId. Saving goes through
 * upsertItem, which copies the stored localId of a row with the same jalvolorId onto the item
 * before a REPLACE insert. A remote file fetched again therefore overwrites its row instead of
 * adding a second one, and countSaved applies this to a whole list.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.activity4.FileRoom
import kotlinx.coroutines.flow.Flow

@Dao
public abstract class ActivityItemDao {
  /**
   * Saves the items one at a time in list order and counts those whose returned row id is above
   * zero; an empty list returns 0.
   */
  public open fun countSaved(items: List<FileRoom>): Int {
    var saved: Int = 0
    items.forEach { item -> saved += if (upsertItem(item) > 0L) 1 else 0 }
    return saved
  }

  /**
   * REPLACE deletes any stored row that clashes on a unique key, such as the same localId, and
   * inserts the item in its place; the Long returned is the new row id.
   */
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  protected abstract fun insertItem(item: FileRoom): Long

  // Looks up the local id of an already stored remote item before inserting.
  public open fun upsertItem(item: FileRoom): Long {
    val jalvolorId: Long? = item.jalvolorId
    // An item that already carries a localId keeps it, even when another stored row has the same
    // jalvolorId.
    if (jalvolorId != null && item.localId == null) {
      // This stays null when no stored row has that jalvolorId, and the item is then inserted as
      // new.
      item.localId = getLocalIdByRemoteId(jalvolorId)
    }
    return insertItem(item)
  }

  @Update
  public abstract fun update(item: FileRoom): Int

  @Query(value = "SELECT * FROM files WHERE localActivityId = :localActivityId")
  public abstract fun getAllByActivityId(localActivityId: Long): List<FileRoom>

  @Query(value = "SELECT * FROM files WHERE localDealId = :localDealId")
  public abstract fun getAllByDealId(localDealId: Long): List<FileRoom>

  @Query(value = "SELECT * FROM files where localId = :localId")
  public abstract fun observeByLocalId(localId: Long): Flow<FileRoom?>

  @Query(value = "SELECT * FROM files where localId = :localId")
  public abstract fun getByLocalId(localId: Long): FileRoom?

  @Query(value = "SELECT * FROM files where jalvolorId = :jalvolorId")
  public abstract fun getByRemoteId(jalvolorId: Long): FileRoom?

  @Query(value = "SELECT * FROM files where localActivityId = :localActivityId")
  public abstract fun observeByActivityId(localActivityId: Long): Flow<FileRoom?>

  /**
   * Only one FileRoom comes back although several files may share an activity, and with no ORDER
   * BY which one is not fixed; getAllByActivityId returns them all.
   */
  @Query(value = "SELECT * FROM files where localActivityId = :localActivityId")
  public abstract fun getByActivityId(localActivityId: Long): FileRoom?

  @Query(value = "SELECT * FROM files WHERE localPersonId = :localPersonId")
  public abstract fun getAllByPersonId(localPersonId: Long): List<FileRoom>

  @Query(value = "SELECT * FROM files WHERE localOrgId = :localOrgId")
  public abstract fun getAllByOrgId(localOrgId: Long): List<FileRoom>

  @Query(value = "SELECT COUNT(*) FROM files")
  public abstract fun count(): Int

  @Query(value = "SELECT * FROM files")
  public abstract fun getAll(): List<FileRoom>

  @Query(value = "SELECT * FROM files where jalvolorId = :id")
  public abstract fun getAllByRelatedId(id: Long): List<FileRoom>

  @Query(value = "SELECT * FROM files where localActivityId = :id")
  public abstract fun getAllByLinkedId(id: Long): List<FileRoom>

  @Query(value = "DELETE FROM files WHERE jalvolorId = :id")
  public abstract fun deleteByRemoteId(id: Long): Int

  @Query(value = "DELETE FROM files WHERE localId = :id")
  public abstract fun deleteByLocalId(id: Long): Int

  /**
   * Returns null when no stored file has this jalvolorId.
   */
  @Query(value = "SELECT localId FROM files where jalvolorId = :jalvolorId")
  public abstract fun getLocalIdByRemoteId(jalvolorId: Long): Long?
}
