/*
 * Keeps NetworkErrorRoom rows: observeLatest emits the row with the highest ID, or null when the
 * table is empty, and both Flows emit again when Room sees the table change. The suspend methods
 * run from coroutines, while deleteByRemoteId blocks its caller.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.networkerror.NetworkErrorRoom
import kotlinx.coroutines.flow.Flow

@Dao
public interface NetworkErrorDao {
  @Query(value = "Select * FROM NetworkError ORDER BY ID DESC LIMIT 1")
  public fun observeLatest(): Flow<NetworkErrorRoom?>

  @Query(value = "Select * FROM NetworkError")
  public fun getAll(): Flow<List<NetworkErrorRoom>>

  @Query(value = "DELETE FROM NetworkError WHERE jalvolorId = :id")
  public fun deleteByRemoteId(id: Long)

  @Query(value = "DELETE FROM NetworkError WHERE Id = :id")
  public suspend fun deleteById(id: Long)

  @Insert
  public suspend fun insert(networkErrorRoom: NetworkErrorRoom)

  @Query(value = "DELETE FROM NetworkError")
  public suspend fun deleteAll()
}
