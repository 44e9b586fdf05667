/*
 * Contract the switch-company dialog observes: LiveData for the company list, session info,
 * loading state and events, plus calls made after the list is shown and when a company is picked.
 */
package com.jalvolor.ui.activities.switchcompanydialog

import androidx.lifecycle.LiveData
import com.jalvolor.models.CompanyUserWrapper
import app.api.model.CompaniesSessionInfo

interface SwitchCompanyViewModel {
    val companies: LiveData<List<CompanyUserWrapper>>
    val sessionInfo: LiveData<CompaniesSessionInfo>
    val isLoading: LiveData<Boolean>
    val events: LiveData<SwitchCompanyEvent>

    fun onCompaniesDisplayed()
    fun switchCompany(selectedCompany: CompanyUserWrapper)
}
