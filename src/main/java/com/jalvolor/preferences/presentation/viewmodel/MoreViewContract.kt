/*
 * Declares what a view can ask of its controller: mutable state flows for import progress, the
 * company options and logout dialog visibility, plus calls to select or deselect a reminder option
 * and to check access for a notification type.
 */
package com.jalvolor.preferences.presentation.viewmodel

import app.reminder.ReminderOption
import com.jalvolor.models.NotificationType2
import kotlinx.coroutines.flow.MutableStateFlow
import reminders.DateReminderOption
import reminders.DateTimeReminderOption

interface MoreViewContract {

    fun observeImportState(): MutableStateFlow<DateTimeReminderOption>

    fun isCompanyPickerShown(): Boolean

    fun observeCompanyList(): MutableStateFlow<DateReminderOption>

    fun selectCompany(item: ReminderOption)

    fun deselectCompany(item: ReminderOption)

    fun observeShowLogoutDialog(): MutableStateFlow<Boolean>

    fun setLogoutDialogVisible(show: Boolean)

    fun hasFeatureAccess(type: NotificationType2): Boolean
}
