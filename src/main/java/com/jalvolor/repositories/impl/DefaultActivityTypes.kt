/*
 * Holds one fixed built-in call activity type, returned by findByName and getFirst when no stored
 * type matches.
 */
package com.jalvolor.repositories.impl

import app.activity5.ActivityTypeModel

object DefaultActivityTypes {
    private val callType: ActivityTypeModel = ActivityTypeModel(
        id = 1,
        order = 1,
        name = "Call",
        keyString = "call",
        color = "",
        iconKey = "call",
        isActive = true,
        isCustom = false
    )

    fun getCallType(): ActivityTypeModel {
        return callType
    }
}
