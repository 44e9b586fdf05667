/*
 * Room row for one feature's usage cap, keyed by feature key, with nullable counts.
 */
package app.activity4

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = FeatureUsageCapRoom.TABLE_NAME)
data class FeatureUsageCapRoom(
    @PrimaryKey
    val feature_key: String,
    val usage: Int?,
    val cap: Int?,
    val isCapped: Boolean,
    val deals: Int?,
    val leads: Int?
) {

    companion object {
        const val TABLE_NAME = "feature_cap"
    }
}
