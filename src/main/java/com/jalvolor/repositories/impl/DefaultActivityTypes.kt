package com.jalvolor.repositories.impl

import app.activity5.ActivityTypeModel

object DefaultActivityTypes {
    /**
     * One shared fallback instance, so every caller receives the same object.
     */
    private val callType: ActivityTypeModel = ActivityTypeModel(
        id = 1,
        companyId = 1,
        name = "Call",
        iconKey = "call",
        keyString = "",
        keyName = "call",
        isActive = true,
        isFixedPurpose = false
    )

    fun getCallType(): ActivityTypeModel {
        return callType
    }
}
