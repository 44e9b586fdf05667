/*
 * Push, SIM and call permission flags, where isCallEnabled may be null.
 */
package com.jalvolor.models

data class PushNotificationsPermissionsModel(
    val isPushEnabled: Boolean,
    val isSimAvailable: Boolean,
    val isCallEnabled: Boolean?) {
    /**
     * Prints all three fields in declaration order, e.g. isPushEnabled=true, isSimAvailable=false,
     * isCallEnabled=null.
     */
    override fun toString(): String {
        return "PushNotificationsPermissionsModel(" +
                "isPushEnabled=$isPushEnabled, " +
                "isSimAvailable=$isSimAvailable, " +
                "isCallEnabled=$isCallEnabled" +
                ")"
    }
}
