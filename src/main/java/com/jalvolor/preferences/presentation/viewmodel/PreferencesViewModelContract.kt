/*
 * Defines what the preferences screen needs from its view model: a StateFlow for each boolean
 * setting paired with a setter, lookups for the theme icon, language and call options, navigation
 * to exact-alarm settings, and a push-permission sync. Getters return read-only StateFlow, so
 * callers can observe values but must use the setters to change them.
 */
package com.jalvolor.preferences.presentation.viewmodel

import android.content.Context
import androidx.navigation.NavController
import app.calling.CallerInterface
import app.calling.CellularCaller
import kotlinx.coroutines.flow.StateFlow

interface PreferencesViewModelContract {
    /**
     * sortAlphabetically returns the observable flag and does not sort anything, while
     * setSortAlphabetically changes it.
     */
    fun sortAlphabetically(): StateFlow<Boolean>
    fun setSortAlphabetically(enabled: Boolean)
    fun getAnalyticsFlow(): StateFlow<Boolean>
    fun getInAppSoundFlow(): StateFlow<Boolean>
    fun getPushEnabledFlow(): StateFlow<Boolean>
    fun getEmailFlow(): StateFlow<Boolean>
    fun getNotificationsFlow(): StateFlow<Boolean>
    fun getThemeIconRes(): Int
    fun getMessagesFlow(): StateFlow<Boolean>
    fun getCallOptions(context: Context): List<CallerInterface>
    fun getLanguageName(): String
    fun setAnalyticsEnabled(enabled: Boolean, context: Context)
    fun setInAppSoundEnabled(enabled: Boolean)
    fun setPushEnabled(enabled: Boolean)
    fun setEmailEnabled(enabled: Boolean)
    fun setCallNotifications(enabled: Boolean)
    fun setMessagesEnabled(enabled: Boolean)
    fun openExactAlarmSettings(navController: NavController, context: Context)
    fun updatePushSettings(context: Context, permissions: Map<String, Boolean>)
    fun getCellularCaller(): CellularCaller
    fun getCallNotificationsFlow(): StateFlow<Boolean>
}
