/*
 * Fetches, creates, updates and deletes deals through DealService and turns each raw response into
 * Deal models or result wrappers for the DealRemoteSource interface. Every raw deal is converted
 * with toModel, which gets three default visibility ints read from userSelf for each item.
 * Failures are handled per method: some catch and log exceptions and return an empty page or null,
 * some go through safeApiCall or safeCallSync with a path label, and getDealsByEndpoint lets
 * exceptions reach the caller. The android_archived_enabled flag in remoteConfig decides whether
 * the stage and area queries send the NOT_ARCHIVED filter.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.DealService
import app.api.response.SimpleResponse
import app.customfield2.CustomFieldFormulaResponse
import app.filters.DealRemoteSource
import app.models.organization.Organization
import app.models.organization.Person
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.Deal
import com.jalvolor.models.PageResponse
import dealpage.DealPageRemote
import java.io.Reader
import org.json.JSONException
import org.json.JSONObject
import remoteconfig.RemoteConfig
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import retrofit2.HttpException

/**
 * velriRix issues every network call, userSelf supplies the organization, person and deal
 * visibility ints passed to each toModel call, and remoteConfig is asked about the archived flag
 * on each stage or area query.
 */
class DealRemoteDataSource(
    private val velriRix: DealService,
    private val userSelf: SelfStorage,
    private val remoteConfig: RemoteConfig
) : DealRemoteSource {

    /**
     * Returns the "error" field of a JSON error body. Returns null when there is no body or when
     * Gson throws IllegalStateException or JsonParseException; that exception is logged, not rethrown.
     */
    private fun parseErrorMessage(errorBody: Reader?): String? {
        var errorMessage: String? = null
        try {
            if (errorBody != null) {
                // The safe call also covers fromJson returning null, which Gson does for an empty
                // body, so that case yields null too.
                errorMessage = Gson().fromJson(errorBody, SimpleResponse::class.java)?.error
            }
        } catch (e: IllegalStateException) {
            CrashReporter.logError(e)
        } catch (e: JsonParseException) {
            CrashReporter.logError(e)
        }
        return errorMessage
    }

    /**
     * Builds one page of a stage's deals; a failed call still returns a page, never null, so
     * callers cannot tell a failure from an empty stage except by errorMessage.
     */
    override suspend fun getDealsByStage(
        stageId: Long,
        start: Int,
        filterId: Long?,
        everyone: Int?,
        userId: Long?,
        limit: Int?
    ): PageResponse<List<Deal>?> {
        val response = try {
            // The status parameter is "open" only when a userId is given; without a user no status
            // is sent.
            val status = if (userId != null) "open" else null
            // limit falls back to 100; the archived filter is NOT_ARCHIVED only while
            // android_archived_enabled is on, otherwise null.
            velriRix.getDealsByStage(
                stageId = stageId,
                start = start,
                limit = limit ?: 100,
                status = status,
                filterId = filterId,
                everyone = everyone,
                userId = userId,
                archivedStatus = if (remoteConfig.isEnabled("android_archived_enabled")) DealService.DealArchivedStatus.NOT_ARCHIVED.value else null
            )
        } catch (e: Exception) {
            CrashReporter.logError(e)
            // After logging, response is null, so the page below gets empty data, hasNextPage
            // false and a null nextStart and errorMessage.
            null
        }
        // mapNotNull drops deals whose toModel returns null, so a page can hold fewer deals than
        // limit while hasNextPage is still true.
        val deals = response?.data?.mapNotNull {
            it.toModel(
                userSelf.getInt("default.visibility.organization"),
                userSelf.getInt("default.visibility.person"),
                userSelf.getInt("default.visibility.deal")
            )
        } ?: emptyList()

        return PageResponse(
            data = deals,
            hasNextPage = response?.additionalData?.pagination?.moreItemsInCollection ?: false,
            nextStart = response?.additionalData?.pagination?.nextStart,
            errorMessage = response?.error
        )
    }

    override suspend fun getDealsByOrganization(
        organization: Organization,
        start: Int,
        limit: Int
    ): DealPageRemote? {
        // An organization without a jalvolorId is never queried, so null is returned.
        val jalvolorId = organization.jalvolorId ?: return null
        // If safeApiCall yields null, the ?.run is skipped and the method returns null rather than
        // an empty page.
        return safeApiCall("organizations/{organizationId}/deals") {
            velriRix.loadDealsRelatedToOrganization(organizationId = jalvolorId, start = start, limit = limit)
        }?.run {
            val deals = data?.mapNotNull {
                val deal = it.toModel(
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person"),
                    userSelf.getInt("default.visibility.deal")
                )
                // Only deals whose raw orgId equals the organization's jalvolorId get the passed
                // Organization object; other deals keep what toModel set.
                if (it?.orgId == organization.jalvolorId) {
                    deal?.organization = organization
                }
                deal
            } ?: emptyList()

            // Each summary count falls back to 0 and hasMore to false when the response has no
            // summary or pagination.
            DealPageRemote(
                deals = deals,
                dealCountOpen = additionalData?.summary?.open?.total?.count ?: 0,
                dealCountLost = additionalData?.summary?.lost?.total?.count ?: 0,
                dealCountWon = additionalData?.summary?.won?.total?.count ?: 0,
                hasMore = additionalData?.pagination?.moreItemsInCollection ?: false
            )
        }
    }

    override suspend fun getDeal(jalvolorId: Long): ResponseResultWrapperWithData<Deal?> {
        return try {
            // execute() runs the request synchronously on the calling thread, even though this
            // function suspends.
            val execute = velriRix.getDeal(entityId = jalvolorId).execute()

            return ResponseResultWrapperWithData(
                isSuccessful = execute.isSuccessful,
                code = execute.code(),
                data = execute.body()?.data?.toModel(
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person"),
                    userSelf.getInt("default.visibility.deal")
                ),
                matchedFilters = execute.body()?.additionalData?.matchedFilters
            )

        } catch (e: HttpException) {
            // An HttpException keeps its HTTP status as code; any other exception below reports
            // code -1, and both give null data.
            CrashReporter.logError(e)
            ResponseResultWrapperWithData(isSuccessful = false, code = e.code(), data = null)
        } catch (e: Exception) {
            CrashReporter.logError(e)
            ResponseResultWrapperWithData(isSuccessful = false, code = -1, data = null)
        }
    }

    override suspend fun getDealsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        lng: Double,
        queryParams: HashMap<String, String?>
    ): List<Deal?>? {
        // Returns null on any exception or when the response has no data; otherwise one entry per
        // raw deal.
        return try {
            velriRix.getNearbyDeals(
                latSouth = latSouth,
                latNorth = latNorth,
                longWest = longWest,
                longEast = longEast,
                currentLat = lat,
                currentLon = lng,
                archivedStatus = if (remoteConfig.isEnabled("android_archived_enabled")) DealService.DealArchivedStatus.NOT_ARCHIVED.value else null,
                parameters = queryParams.filterValues { it != null }.mapValues { it.value!! }
            ).run {
                // map, not mapNotNull, so a deal whose toModel returns null stays in the list as
                // null.
                data?.map {
                    it.toModel(
                        userSelf.getInt("default.visibility.organization"),
                        userSelf.getInt("default.visibility.person"),
                        userSelf.getInt("default.visibility.deal")
                    )
                }
            }
        } catch (e: Exception) {
            CrashReporter.logError(e)
            null
        }
    }

    /**
     * No try/catch here, so a failing call throws to the caller; the item's deals are capped at
     * 100.
     */
    override suspend fun getDealsByEndpoint(endpoint: String, itemJalvolorId: Long): List<Deal?>? {
        return velriRix.getDealEntitiesForItem(endpoint = endpoint, itemJalvolorId = itemJalvolorId, limit = 100)?.let {
            it.data?.map {
                it.toModel(
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person"),
                    userSelf.getInt("default.visibility.deal")
                )
            }
        }
    }

    /**
     * A null response from safeCallSync becomes isSuccessful false and code -1; error is read from
     * the error body, so it is null when there is none.
     */
    override fun deleteDeal(dealRemoteId: Long): ResponseResultWrapper {

        val response = safeCallSync("deals", { velriRix.deleteDeal(dealRemoteId).execute() })

        return ResponseResultWrapper(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            error = parseErrorMessage(response?.errorBody()?.charStream())
        )
    }

    /**
     * JSONException escapes when a 400 body is not valid JSON or has no "data" object, because
     * JSONObject and getJSONObject throw in those cases.
     */
    @Throws(JSONException::class)
    override fun updateDealFormula(
        dealRemoteId: Long,
        formulaField: HashMap<String, Any?>
    ): ResponseResultWrapperWithData<CustomFieldFormulaResponse?> {
        val response = safeCallSync("deals", {
            velriRix.updateDeal(
                formulaField,
                dealRemoteId
            ).execute()
        })

        // On success only the formula payload is returned; error bodies are not read.
        if (response?.isSuccessful == true) {
            return ResponseResultWrapperWithData(
                isSuccessful = response.isSuccessful,
                code = response.code(),
                data = response.body()?.data?.toPayload()
            )
        } else {
            // Only a 400 body is parsed; for 500, for example, errorJson is null and
            // hasMissingFields ends up false.
            val errorJson = if (response?.code() == 400) {
                response.errorBody()?.charStream()?.readText()?.let { JSONObject(it) }
            } else {
                null
            }

            // Example: a 400 body {"data":{"missing_data_fields":[...]}} gives hasMissingFields
            // true, customFields null and code 400.
            val missingDataFields = errorJson?.getJSONObject("data")?.has("missing_data_fields") ?: false

            val customFieldFormulaResponse = CustomFieldFormulaResponse(
                customFields = null,
                hasMissingFields = missingDataFields
            )

            // isSuccessful is always false on this branch; code is -1 when safeCallSync returned
            // no response.
            return ResponseResultWrapperWithData(
                isSuccessful = false,
                code = response?.code() ?: -1,
                data = customFieldFormulaResponse
            )
        }
    }

    /**
     * Same flow as getDealsByOrganization, keyed by the person's jalvolorId; a person without one
     * yields null with no request sent.
     */
    override suspend fun getPersonDeals(
        person: Person,
        start: Int,
        limit: Int
    ): DealPageRemote? {
        val jalvolorId = person.jalvolorId ?: return null
        return safeApiCall("persons/{organizationId}/deals") {
            velriRix.loadDealsRelatedToPerson(
                personId = jalvolorId,
                start = start,
                limit = limit
            )
        }?.run {
            val deals = data?.mapNotNull {
                val deal = it.toModel(
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person"),
                    userSelf.getInt("default.visibility.deal")
                )
                // Deals whose raw personId matches get the passed Person object attached.
                if (it?.personId == person.jalvolorId) {
                    deal?.person = person
                }
                deal
            } ?: emptyList()

            DealPageRemote(
                deals = deals,
                dealCountOpen = additionalData?.summary?.open?.total?.count ?: 0,
                dealCountLost = additionalData?.summary?.lost?.total?.count ?: 0,
                dealCountWon = additionalData?.summary?.won?.total?.count ?: 0,
                hasMore = additionalData?.pagination?.moreItemsInCollection ?: false
            )
        }
    }

    /**
     * Both error and data are filled from the same response: error comes from the error body and
     * data from the body, so whichever the response lacks stays null.
     */
    override fun addDeal(dealUnderChange: HashMap<String, Any?>): ResponseResultWrapperWithData<Deal?> {
        val response = safeCallSync("deals", {
            velriRix.addDeal(dealUnderChange).execute()
        })
        return ResponseResultWrapperWithData(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            error = parseErrorMessage(response?.errorBody()?.charStream()),
            data = response?.body()?.data?.toModel(
                userSelf.getInt("default.visibility.organization"),
                userSelf.getInt("default.visibility.person"),
                userSelf.getInt("default.visibility.deal")
            ),
            matchedFilters = response?.body()?.additionalData?.matchedFilters
        )
    }

    override fun updateDeal(dealUnderChange: HashMap<String, Any?>): ResponseResultWrapperWithData<Deal?> {
        try {
            // The deal id is read from the map's "id" entry; as? Long gives null when the entry is
            // missing or is not a Long, for example an Int 42.
            val response = velriRix.updateDeal(
                dealUnderChange,
                dealUnderChange["id"] as? Long
            ).execute()
            return ResponseResultWrapperWithData(
                isSuccessful = response.isSuccessful,
                code = response.code(),
                data = response.body()?.data?.toModel(
                    userSelf.getInt("default.visibility.organization"),
                    userSelf.getInt("default.visibility.person"),
                    userSelf.getInt("default.visibility.deal")
                ),
                matchedFilters = response.body()?.additionalData?.matchedFilters
            )
        } catch (e: Exception) {
            CrashReporter.logError(e)

            // Any exception, including one from execute(), is reported as code 1 with null data.
            return ResponseResultWrapperWithData(
                isSuccessful = false,
                code = 1,
                data = null
            )
        }
    }

    /**
     * Same page building as getDealsByStage but keyed by team, with no status or archived filter
     * and offset taken from start.
     */
    override suspend fun getDealsByTeam(
        stageId: Long,
        start: Int,
        teamId: Long?,
        limit: Int?
    ): PageResponse<List<Deal?>> {
        val response = try {
            velriRix.getDealEntitiesForStageAndTeam(
                stageId = stageId,
                offset = start,
                limit = limit ?: 100,
                teamId = teamId
            )
        } catch (e: Exception) {
            // After logging, response is null and the page returns empty, hasNextPage false and
            // null nextStart and errorMessage.
            CrashReporter.logError(e)
            null
        }
        val deals = response?.data?.mapNotNull {
            it.toModel(
                userSelf.getInt("default.visibility.organization"),
                userSelf.getInt("default.visibility.person"),
                userSelf.getInt("default.visibility.deal")
            )
        } ?: emptyList()

        return PageResponse(
            data = deals,
            hasNextPage = response?.additionalData?.pagination?.moreItemsInCollection ?: false,
            nextStart = response?.additionalData?.pagination?.nextStart,
            errorMessage = response?.error
        )
    }
}
