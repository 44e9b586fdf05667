/*
 * Holds one immutable snapshot of everything the screen shows, from counters and version text to
 * sync, import and company state and dialog flags. As a data class, a changed state is built with
 * copy rather than by mutation.
 */
package com.jalvolor.preferences.presentation.viewmodel

import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.util.contactsimport.ImportState

/**
 * Every field has a default, so MoreViewState() is a valid starting state: zero counters, empty
 * text, a sync time state with an empty string, idle import and all flags false.
 */
data class MoreViewState(
    val mailCounter: Int = 0,
    val mentionCounter: Int = 0,
    val versionName: String = "",
    val versionNumber: String = "",
    val syncState: SyncScheduler.SyncState = SyncScheduler.SyncTimeState(""),
    val userAvatar: String? = null,
    val userName: String = "",
    val companyName: String = "",
    val companyLoading: String? = null,
    val companyList: List<CompanyUserWrapper> = emptyList(),
    val importState: ImportState = ImportState.ImportStateIdle,
    val companyPicker: Boolean = false,
    val isNotProd: Boolean = false,
    val isOffline: Boolean = false,
    val showProjects: Boolean = false,
    val showProjectsWarning: Boolean = false,
    val showLogoutDialog: Boolean = false
)
