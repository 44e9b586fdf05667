/*
 * Copies activity type fields between the ActivityTypeRoom entity and ActivityTypeModel by
 * position, so arguments must follow each constructor's parameter order.
 */
package mappers

import app.activity4.ActivityTypeRoom
import app.activity5.ActivityTypeModel

class DatabaseEntityMapper {

    fun toDatabaseEntity(domain: ActivityTypeModel): ActivityTypeRoom {
        return ActivityTypeRoom(
            domain.id,
            domain.order,
            domain.name,
            domain.keyString,
            domain.color,
            domain.iconKey,
            domain.isActive,
            domain.isCustom
        )
    }

    fun toDomain(databaseEntity: ActivityTypeRoom): ActivityTypeModel {
        // Null entity columns fall back to 0, empty strings or false, so the model receives no
        // null for these seven fields; id passes through unchanged.
        return ActivityTypeModel(
            databaseEntity.id,
            databaseEntity.order ?: 0,
            databaseEntity.name ?: "",
            databaseEntity.keyString ?: "",
            databaseEntity.color ?: "",
            databaseEntity.iconKey ?: "",
            databaseEntity.isActive ?: false,
            databaseEntity.isCustom?: false
        )
    }
}
