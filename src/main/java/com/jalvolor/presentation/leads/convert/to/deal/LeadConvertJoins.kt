package com.jalvolor.presentation.leads.convert.to.deal

import app.lead2.Lead
import app.models.organization.Organization
import app.models.organization.Person
import app.pipeline.Pipeline
import com.jalvolor.models.Deal
import com.jalvolor.models.DealData
import com.jalvolor.models.LoadState
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.LeadRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.CompanyDataUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import response.ResponseResultWrapperWithData

// The names the lead conversion (view model and activity) calls its repositories and models by.

/** The leads of the given local ids, each with its person and organization (the first is converted). */
internal fun LeadRepository.observeModels(localIds: List<String>): Flow<LoadState<Lead?>> = flow {
    emit(LoadState.Success(localIds.firstOrNull()?.toLongOrNull()?.let { hydrateLead(it) }))
}

internal suspend fun OrganizationRepository.loadLocal(localIds: List<Long>): List<Organization> =
    localIds.mapNotNull { getByLocalId(it) }

internal suspend fun PersonRepository.loadLocal(localIds: List<Long>): List<Person> =
    localIds.mapNotNull { getByLocalIdInTransaction(it) }

/** Creates the deal from the lead on the server (POST deals): the server's answer, with the deal it returned. */
internal suspend fun DealRepository.createDeal(lead: Lead, dealData: DealData?): ResponseResultWrapperWithData<Deal> =
    createDealFromLead(lead, dealData ?: DealData(null, null)).let {
        ResponseResultWrapperWithData(it.isSuccessful, it.code, it.data, it.matchedFilters, it.error)
    }

/** The server id of a deal that the server returned. */
internal val Deal.id: Long?
    get() = jalvolorId

internal fun Pipeline.setSelected(selected: Boolean) {
    isSelected = selected
}

/** The currency of the company, for a lead without one. */
internal val PreferencesStorage.accountName: String
    get() = defaultCurrencyCode.orEmpty()

internal val CompanyDataUtils.savedItems
    get() = getVisibilityOptions()
