/*
 * Room row in the follower table linking a user, by remote id, to an item given by type name and
 * local id; toModel and fromModel convert to and from Follower.
 */
package app.activity4

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.jalvolor.models.Follower
import com.jalvolor.models.ModelData

@Entity(tableName = FollowerRoom.TABLE_NAME)
data class FollowerRoom(
    @PrimaryKey(autoGenerate = true)
    var localId: Long?,
    var jalvolorId: Long?,
    val userJalvolorId: Long,
    val linkedType: String,
    val linkedLocalId: Long
) {

    /**
     * Wraps the two ids in ModelData and copies the other fields across unchanged.
     */
    fun toModel(): Follower = Follower(
        data = ModelData(localId, jalvolorId),
        userJalvolorId = userJalvolorId,
        linkedType = linkedType,
        linkedLocalId = linkedLocalId
    )

    companion object {
        const val TABLE_NAME = "follower"

        fun fromModel(model: Follower): FollowerRoom = FollowerRoom(
            model.id,
            model.data,
            model.userJalvolorId,
            model.linkedType,
            model.linkedLocalId
        )
    }
}
