/*
 * Quick action visibility flags; each defaults to true except shouldShowInsights, which defaults
 * to false.
 */
package com.jalvolor.models

data class QuickActionSettings(
    val shouldShowNetworkErrors: Boolean = true,
    val shouldShowEmails: Boolean = true,
    val shouldShowMentions: Boolean = true,
    val shouldShowLeads: Boolean = true,
    val shouldShowNearby: Boolean = true,
    val shouldShowInsights: Boolean = false,
)
