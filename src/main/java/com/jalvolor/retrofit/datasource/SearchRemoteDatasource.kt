package com.jalvolor.retrofit.datasource

import apiInternal.SearchInternalApi
import com.jalvolor.common.util.TypeIconResolver
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.SearchResultList
import datausecase.GetLinkedEntityDataUseCase
import datetime.LocaleHelperUtil
import local.CurrencyLocalDatasource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.filters.SearchRemoteSource
import remoteconfig.RemoteConfig

class SearchRemoteDatasource(override val di: DI) : SearchRemoteSource, DIAware {

    private val searchInternalApi by instance<SearchInternalApi>()
    private val userSelf by instance<UserSelfStorageHelper>()
    private val currencyLocal by instance<CurrencyLocalDatasource>()
    private val remoteConfig by instance<RemoteConfig>()
    private val getLinkedEntityDataUseCase by instance<GetLinkedEntityDataUseCase>()
    private val localeHelperUtil by instance<LocaleHelperUtil>()
    private val typeIconResolver by instance<TypeIconResolver>()

    override suspend fun searchItems(
        term: String?,
        itemTypes: String?
    ): SearchResultList {
        // response is null whenever the helper returns nothing; every step below treats that as
        // "no hits" rather than an error.
        val response = safeApiCallIgnoringNotFound(
            block = { searchInternalApi.getSearchResults(term, itemTypes) },
            apiPath = "/getSearchResultsInternal"
        )

        // A null response or null data yields an empty list. Each hit is built with the current
        // user's default visibilities and the archive feature flag.
        val list = response?.data?.map {
            it.buildResult(
                linkedEntityDataUseCase = getLinkedEntityDataUseCase,
                currentUserDefaultCurrency = currencyLocal,
                dateFormatUtil = localeHelperUtil,
                typeIconResolver = typeIconResolver,
                userDefaultOrganizationVisibility = userSelf.getInt("default.visibility.organization"),
                userDefaultPersonVisibility = userSelf.getInt("default.visibility.person"),
                userDefaultDealVisibility = userSelf.getInt("default.visibility.deal"),
                isFeatureArchiveEnabled = remoteConfig.isEnabled("android_archived_enabled"),
            )
        } ?: emptyList()

        // Fuzziness falls back to false when the response or its additional data is missing.
        return SearchResultList(
            list = list,
            isResultsFuzzy = response?.additionalData?.isFuzzy ?: false
        )
    }
}
