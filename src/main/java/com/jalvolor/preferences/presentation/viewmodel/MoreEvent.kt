/*
 * Defines a closed set of screen events as a sealed hierarchy, so a `when` over MoreEvent can be
 * exhaustive without an else branch. Most cases are stateless singletons, and only company
 * selection and the two dialog toggles carry a value.
 */
package com.jalvolor.preferences.presentation.viewmodel

import com.jalvolor.models.CompanyUserWrapper

sealed class MoreEvent {
    data object BackClick : MoreEvent()

    data object AvatarClick : MoreEvent()

    data object CompanyNameClick : MoreEvent()

    /**
     * Being a data class, two selections of equal company wrappers compare equal.
     */
    data class CompanySelect(val company: CompanyUserWrapper) : MoreEvent()

    data object DismissCompanyPicker : MoreEvent()

    data object PreferencesClick : MoreEvent()

    data object InviteFriendClick : MoreEvent()

    data object ImportContactsClick : MoreEvent()

    data object ProjectsClick : MoreEvent()

    data object HelpClick : MoreEvent()

    data object AboutClick : MoreEvent()

    data object Logout : MoreEvent()

    data object MailClick : MoreEvent()

    data object LeadClick : MoreEvent()

    data object MentionClick : MoreEvent()

    data object InsightClick : MoreEvent()

    data object NearbyClick : MoreEvent()

    data object SyncClick : MoreEvent()

    /**
     * The Boolean lets one event both open and close the dialog.
     */
    data class ShowLogoutDialog(val show: Boolean) : MoreEvent()

    data class ShowProjectWarning(val show: Boolean) : MoreEvent()

    data object OnResume : MoreEvent()
}
