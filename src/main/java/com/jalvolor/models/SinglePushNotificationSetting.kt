/*
 * Named push notification setting whose enabled state is stored as an Int.
 */
package com.jalvolor.models

data class SinglePushNotificationSetting(
    val name: String,
    val enabled: Int
)
