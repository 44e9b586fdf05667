/*
 * Room row in pending_entity_changes recording one change to an entity: its type, action, ids, the
 * changed field name and the new value.
 */
package app.activity4

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.EntityAction

/**
 * Unset fields default to -1 or an empty string; only newValue may be null.
 */
@Entity(tableName = "pending_entity_changes")
data class EntityChangeRoom(
    val entityType: AnalyticsEntityType,
    val changeType: EntityAction,
    @PrimaryKey(autoGenerate = true)
    val entityLocalId: Long = -1,
    val entityJalvolorId: Long = -1,
    val entityJalvolorIdString: String = "",
    val changedFieldName: String = "",
    val newValue: String? = ""
)
