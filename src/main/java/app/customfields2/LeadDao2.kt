/*
 * Room DAO for the lead_label table, keyed by a String id. It lists every label, fetches one label
 * or null, stores a list while replacing rows that share a key, and deletes a label by id.
 */
package app.customfields2

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.jalvolor.room.entities.lead.LeadLabelRoom

@Dao
interface LeadDao2 {

    @Query("SELECT * FROM lead_label")
    fun getAll(): List<LeadLabelRoom>

    @Query("SELECT * FROM lead_label WHERE id = :id")
    fun getById(id: String): LeadLabelRoom?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(item: List<LeadLabelRoom>)

    @Query("DELETE FROM lead_label WHERE id = :id")
    fun deleteById(id: String)
}
