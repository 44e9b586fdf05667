package com.jalvolor.models

/**
 * The push permissions a device reports, under the name most callers use.
 */
typealias PushPermissionsModel = PushNotificationsPermissionsModel
