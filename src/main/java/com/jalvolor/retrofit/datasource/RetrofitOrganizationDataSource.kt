/*
 * Implements the organization remote source over a Retrofit API and turns each call's outcome into
 * result wrappers, lists or page responses. Every organization is built through toModel with a
 * visibility value read from SelfStorage under one key, so that stored setting shapes each
 * returned model. Failures are handled in three ways: explicit try/catch with CrashReporter
 * logging, safeCallSync around blocking calls, and safeApiCallIgnoringNotFound for the paged list.
 * Failures become false/-1 wrappers, null or empty pages. Error bodies are parsed as JSON by
 * parseErrorMessage to fill the wrapper's error text.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.OrganizationApi
import app.api.response.SimpleResponse
import app.filters.OrganizationRemoteSource
import app.models.organization.Organization
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.PageResponse
import com.jalvolor.retrofit.mapper.OrganizationRequestBodyMapper
import java.io.Reader
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import retrofit2.HttpException

class RetrofitOrganizationDataSource(
    private val organizationApi: OrganizationApi,
    private val organizationRequestBodyMapper: OrganizationRequestBodyMapper,
    private val userSelf: SelfStorage
) : OrganizationRemoteSource {

    /**
     * The request runs through execute() inside this suspend function. A non-2xx status is not
     * thrown here but reported through isSuccessful and code(), and a missing body or data gives a
     * null organization.
     */
    override suspend fun getOrganization(jalvolorId: Long): ResponseResultWrapperWithData<Organization?> {
        return try {
            val result = organizationApi.getOrganization(jalvolorId).execute()
            ResponseResultWrapperWithData(
                result.isSuccessful,
                result.code(),
                result.body()?.data?.toModel(userSelf.getInt(KEY_VISIBILITY_ORGANIZATION)),
                null
            )
        } catch (e: HttpException) {
            // An HttpException carries its HTTP status, so the wrapper reports e.code() instead of
            // the -1 sentinel.
            CrashReporter.logError(e)
            ResponseResultWrapperWithData(false, e.code(), null, null)
        } catch (e: Exception) {
            CrashReporter.logError(e)
            // Any other exception is reported with code -1, the same value the methods below use
            // when safeCallSync yields no response.
            ResponseResultWrapperWithData(false, -1, null, null)
        }
    }

    override fun observeOrganization(jalvolorId: Long?): ResponseResultWrapper {
        val organizationResponse =
            safeCallSync("organizations") { organizationApi.observeOrganization(jalvolorId).execute() }
        // This is null when the response succeeded or safeCallSync returned null, and
        // parseErrorMessage then returns null without parsing.
        val errorResponseReader = organizationResponse?.errorBody()?.charStream()
        return ResponseResultWrapper(
            organizationResponse?.isSuccessful ?: false,
            organizationResponse?.code() ?: -1,
            error = parseErrorMessage(errorResponseReader)
        )
    }

    /**
     * Returns null both when the call throws and when the response has no data, so callers cannot
     * tell these apart. An empty data list gives an empty list.
     */
    override suspend fun getOrganizationsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        lng: Double,
        queryParams: HashMap<String, String>
    ): List<Organization>? {
        return try {
            organizationApi.getOrganizationsInArea(
                latSouth,
                latNorth,
                longWest,
                longEast,
                lat,
                lng,
                queryParams
            )
                .data
                ?.map { organizationResponse -> organizationResponse.toModel(userSelf.getInt(KEY_VISIBILITY_ORGANIZATION)) }
        } catch (e: Exception) {
            CrashReporter.logError(e)
            null
        }
    }

    override suspend fun listOrganizations(
        userId: Long?,
        filterId: Long?,
        teamId: Long?,
        firstChar: Char?,
        start: Int,
        limit: Int,
        sort: String?
    ): PageResponse<List<Organization>> {
        val result = safeApiCallIgnoringNotFound(
            {
                organizationApi.listOrganizations(
                    start,
                    limit,
                    filterId,
                    userId,
                    teamId,
                    firstChar,
                    sort
                )
            },
            "/organizations"
        )

        // mapNotNull drops entries whose toModel result is null. A null result or null data gives
        // an empty page rather than an error.
        val organizations =
            result?.data?.mapNotNull { it.toModel(userSelf.getInt(KEY_VISIBILITY_ORGANIZATION)) }
                ?: emptyList()
        // Missing pagination is read as "no more items", and nextStart then stays null, so paging
        // stops.
        val moreItemsInCollection =
            result?.additionalData?.pagination?.moreItemsInCollection ?: false
        val nextStart = result?.additionalData?.pagination?.nextStart

        return PageResponse(organizations, moreItemsInCollection, nextStart)
    }

    /**
     * Unlike updateOrganization, no error text is parsed here, so a failed add only exposes its
     * status code.
     */
    override fun addOrganization(organization: Organization): ResponseResultWrapperWithData<Organization?> {
        val requestBody = organizationRequestBodyMapper.toRequestBody(organization)
        val organizationResponse =
            safeCallSync("organizations") { organizationApi.addOrganization(requestBody).execute() }
        return ResponseResultWrapperWithData<Organization?>(
            organizationResponse?.isSuccessful ?: false,
            organizationResponse?.code() ?: -1,
            organizationResponse?.body()?.data?.toModel(userSelf.getInt(KEY_VISIBILITY_ORGANIZATION)),
            emptyList()
        )
    }

    override fun updateOrganization(organization: Organization): ResponseResultWrapperWithData<Organization?> {
        val requestBody = organizationRequestBodyMapper.toRequestBody(organization)
        val organizationResponse =
            safeCallSync("organizations") {
                // The path id comes from organization.jalvolorId, while the body is mapped from
                // the whole organization.
                organizationApi.updateOrganization(
                    organization.jalvolorId,
                    requestBody
                ).execute()
            }
        val errorResponseReader = organizationResponse?.errorBody()?.charStream()
        return ResponseResultWrapperWithData<Organization?>(
            organizationResponse?.isSuccessful ?: false,
            organizationResponse?.code() ?: -1,
            organizationResponse?.body()?.data?.toModel(userSelf.getInt(KEY_VISIBILITY_ORGANIZATION)),
            emptyList(),
            parseErrorMessage(errorResponseReader)
        )
    }

    /**
     * Returns the error field of a JSON error body, or null when there is no body, the field is
     * absent or parsing fails.
     */
    private fun parseErrorMessage(errorBody: Reader?): String? {
        if (errorBody == null) return null
        return try {
            // Gson consumes the reader. An empty body can make fromJson return null, which the
            // safe call turns into a null message.
            Gson().fromJson(
                errorBody,
                SimpleResponse::class.java
            )?.error
        } catch (e: IllegalStateException) {
            // In case error body is in wrong format / or not JSON -> process like null value
            CrashReporter.logError(e)
            null
        } catch (e: JsonParseException) {
            CrashReporter.logError(e)
            null
        }
    }

    companion object {
        /**
         * This key is read through userSelf.getInt on every mapping, so a changed stored value
         * affects the next call's models.
         */
        private const val KEY_VISIBILITY_ORGANIZATION = "default.visibility.organization"
    }
}
