/*
 * Room DAO contract for lead_filters_relations. upsert replaces a link when its key conflicts, and
 * the delete removes only those links of a filter that carry the given archived flag.
 */
package app.customfields2

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvolor.room.entities.lead.LeadFilterLinkRoom

@androidx.room.Dao
interface LeadFilterRelationDao {

    @Insert(entity = LeadFilterLinkRoom::class, onConflict = OnConflictStrategy.REPLACE)
    fun upsert(entity: LeadFilterLinkRoom)

    @Query("DELETE FROM lead_filters_relations WHERE filterId = :filterId AND isArchived = :isArchived")
    fun deleteByFilterAndArchived(filterId: Long, isArchived: Boolean)
}
