/*
 * Runs an item search through ItemSearchApi and wraps the results in a SearchResultList. All
 * dependencies are pulled lazily from the Kodein DI container. Each result is built from the
 * linked-entity repository, the currency repository, the date formatter, the icon resolver, the
 * user's default visibility for organization, person and deal, and a remote-config flag for
 * archive support.
 */
package com.jalvolor.retrofit.datasource

import search.api.ItemSearchApi
import com.jalvolor.common.util.IconResolver
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.models.SearchResultList
import app.remote.ItemRepository
import app.relativedate.DateFormatter2
import app.data.repository.CurrencyRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.filters.SearchRemoteSource
import remoteconfig.RemoteConfig

class SearchRemoteDatasource(override val di: DI) : SearchRemoteSource, DIAware {

    /**
     * Kodein's by instance() delegates resolve on first access, so a missing binding fails at
     * first use and not when the class is constructed.
     */
    private val searchInternalApi by instance<ItemSearchApi>()
    private val userSelf by instance<UserSelfStorageHelper>()
    private val currencyLocal by instance<CurrencyRepository>()
    private val remoteConfig by instance<RemoteConfig>()
    private val getLinkedEntityDataUseCase by instance<ItemRepository>()
    private val localeHelperUtil by instance<DateFormatter2>()
    private val typeIconResolver by instance<IconResolver>()

    override suspend fun searchItems(
        term: String?,
        itemTypes: String?
    ): SearchResultList {
        val response = safeApiCallIgnoringNotFound(
            call = { searchInternalApi.getSearchResults(term, itemTypes) },
            requestName = "/getSearchResultsInternal"
        )

        // A null response or null data gives an empty item list rather than an error.
        val list = response?.data?.map {
            // The visibility settings and the archive flag are read again for each result, not
            // once per search.
            it.buildResult(
                getLinkedEntityUsecase = getLinkedEntityDataUseCase,
                currencyLocal = currencyLocal,
                dateFormatter = localeHelperUtil,
                typeIconResolver = typeIconResolver,
                orgDefaultVisibleTo = userSelf.getInt("default.visibility.organization"),
                personDefaultVisibleTo = userSelf.getInt("default.visibility.person"),
                dealDefaultVisibleTo = userSelf.getInt("default.visibility.deal"),
                supportArchive = remoteConfig.isEnabled("android_archived_enabled"),
            )
        } ?: emptyList()

        return SearchResultList(
            items = list,
            isFuzzy = response?.additionalData?.isFuzzy ?: false
        )
    }
}
