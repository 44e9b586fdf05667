package com.jalvolor.preferences.presentation.viewmodel

import app.reminder.ReminderOption
import com.jalvolor.models.NotificationType2
import kotlinx.coroutines.flow.MutableStateFlow as P_2
import reminders.DateReminderOption
import reminders.DateTimeReminderOption

interface MoreViewContract {

    fun observeImportState(): P_2<DateTimeReminderOption>

    fun isCompanyPickerShown(): Boolean

    fun observeCompanyList(): P_2<DateReminderOption>

    fun selectCompany(item: ReminderOption)

    fun deselectCompany(item: ReminderOption)

    fun observeShowLogoutDialog(): P_2<Boolean>

    /**
     * show is the wanted visibility: true opens the logout dialog and false closes it.
     */
    fun setLogoutDialogVisible(show: Boolean)

    fun hasFeatureAccess(type: NotificationType2): Boolean
}
