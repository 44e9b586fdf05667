/*
 * Exposes a device identifier as a non-null String property.
 */
package com.jalvolor.utils

interface DeviceIdProvider {
    val deviceId: String
}
