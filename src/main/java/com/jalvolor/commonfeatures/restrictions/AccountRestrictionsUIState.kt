/*
 * Screen state for account restrictions, with the switch-company button hidden by default.
 */
package com.jalvolor.commonfeatures.restrictions

data class AccountRestrictionsUIState(
    val shouldShowSwitchCompanyButton: Boolean = false
)
