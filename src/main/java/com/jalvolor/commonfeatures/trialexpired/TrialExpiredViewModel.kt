/*
 * Loads all stored companies once, on creation, and exposes them as LiveData. init first records
 * TrialExpiredActivity.callingPage as an analytics source, then reads the repository on the IO
 * context.
 */
package com.jalvolor.commonfeatures.trialexpired

import analytics.AnalyticsFacade
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.LocalEntityRepository
import id.CoroutineContextProvider
import kotlinx.coroutines.withContext

class TrialExpiredViewModel(
    private val companyRepository: LocalEntityRepository,
    private val analyticsManager: AnalyticsFacade,
    private val coroutineContextProvider: CoroutineContextProvider
) : ViewModel() {

    val companies = MutableLiveData<List<CompanyUserWrapper>>()

    init {
        analyticsManager.sourceEvents.trackSource(TrialExpiredActivity.callingPage)

        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io()) {
                val data = companyRepository.getAll()
                // postValue is required because this runs off the main thread; observers receive
                // the list on the main thread.
                companies.postValue(data)
            }
        }
    }

    fun hasMultipleCompanies(): Boolean = (companies.value?.size ?: 0) < 2
}
