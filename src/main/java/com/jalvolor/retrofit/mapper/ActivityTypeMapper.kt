package com.jalvolor.retrofit.mapper

import app.activity2.PdActivityTypeEntity
import app.activity5.ActivityTypeModel

/**
 * Maps the activity types the server sends to the app's model; absent texts become "", absent
 * flags false, an absent order 0.
 */
class ActivityTypeMapper {

    fun map(entity: PdActivityTypeEntity): ActivityTypeModel = toActivityType(entity)

    companion object {
        fun toActivityType(entity: PdActivityTypeEntity): ActivityTypeModel =
            ActivityTypeModel(
                id = entity.id,
                order = entity.order ?: 0,
                name = entity.name.orEmpty(),
                keyString = entity.keyString.orEmpty(),
                color = entity.color.orEmpty(),
                iconKey = entity.iconKey.orEmpty(),
                isActive = entity.isActive ?: false,
                isCustom = entity.isCustom ?: false,
            )
    }
}
