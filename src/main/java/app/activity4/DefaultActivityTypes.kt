/*
 * Defines a fixed, active, non-custom call activity type with id and order 1.
 */
package app.activity4

import app.activity5.ActivityTypeModel

val callType = ActivityTypeModel(
    id = 1,
    order = 1,
    name = "Call",
    keyString = "call",
    color = "",
    iconKey = "call",
    isActive = true,
    isCustom = false
)
