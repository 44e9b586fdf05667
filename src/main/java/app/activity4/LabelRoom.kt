package app.activity4

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A label row of the `labels` table, which BaseDao.observeLabelsForUser joins to
 * activities.labelId by remoteId and orders by label.
 */
@Entity(tableName = "labels")
data class LabelRoom(
    @PrimaryKey
    val remoteId: Long,
    val label: String?,
)
