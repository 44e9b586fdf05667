/*
 * Stores and reads TeamRoom rows of the team table; insertAll replaces rows that clash on a key,
 * and getById with a null id matches nothing.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.activity4.TeamRoom

@Dao
public interface LabelDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  public fun insertAll(list: List<TeamRoom>)

  @Query(value = "SELECT * FROM team WHERE id = :id")
  public fun getById(id: Long?): TeamRoom?

  @Query(value = "SELECT * FROM team")
  public fun getAll(): List<TeamRoom>
}
