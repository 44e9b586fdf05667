/*
 * Company name and status with optional pause start and end values held as Long.
 */
package com.jalvolor.models

data class SubscriptionInfo(
    val companyName: String?,
    val companyStatus: String?,
    val startPauseDate: Long?,
    val endPauseDate: Long?
)
