/*
 * Room DAO for the fc_updates table. It reads the changes recorded for one AnalyticsEntityType and
 * writes lists of changes in one of two ways: upsertEntityChanges replaces rows whose key clashes,
 * while insertEntityChanges fails on such a clash.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.activity4.EntityChangeRoom
import com.jalvolor.models.AnalyticsEntityType

@Dao
interface EntityChangeDao {

    @Query("SELECT * FROM fc_updates WHERE entityType = (:entityType)")
    fun getByEntityType(entityType: AnalyticsEntityType): List<EntityChangeRoom>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun upsertEntityChanges(entityChange: List<EntityChangeRoom>)

    @Insert(onConflict = OnConflictStrategy.ABORT)
    fun insertEntityChanges(entityChange: List<EntityChangeRoom>)
}
