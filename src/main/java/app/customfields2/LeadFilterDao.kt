/*
 * Room DAO that stores lead filter rows in batches, wipes them all, and reads one row by
 * jalvolorId, optionally narrowed by FilterScope type.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.jalvolor.models.FilterScope
import com.jalvolor.room.entities.lead.LeadFilterRoom

@Dao
interface LeadFilterDao {
    @Insert
    fun saveFilters(filters: List<LeadFilterRoom>)

    /**
     * WHERE 1=1 matches every row, so this empties the table.
     */
    @Query("DELETE FROM lead_filters WHERE 1=1")
    fun clearFilters()

    /**
     * With LIMIT 1, only one row comes back even if several match, and null is returned when none
     * match.
     */
    @Query("SELECT * FROM lead_filters WHERE jalvolorId = :jalvolorId AND type = :type LIMIT 1")
    fun getByJalvolorIdAndType(jalvolorId: Long, type: FilterScope): LeadFilterRoom?

    @Query("SELECT * FROM lead_filters WHERE jalvolorId = :jalvolorId LIMIT 1")
    fun getByJalvolorId(jalvolorId: Long): LeadFilterRoom?
}
