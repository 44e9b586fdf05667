package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.ItemSearchApi
import api3.PersonApi
import app.api.model.PersonRequestBody
import apimodel.filterPersonItems
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import com.google.gson.Gson
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import com.jalvolor.models.PageResponse
import com.jalvolor.retrofit.mapper.PersonDomainMapper
import model.communication.Email
import model.communication.PhoneNumber
import domain.Organization
import domain.Person
import entity.PersonEntity
import entity.PersonEntity.Companion.toModel
import app.data.repository.OrganizationRepository
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import retrofit2.HttpException
import retrofit2.Response
import app.filters.PersonRemoteSource
import java.io.Reader

class PersonRemoteDatasource(
    private val searchApi: ItemSearchApi,
    private val personApi: PersonApi,
    private val organizationLocalDatasource: OrganizationRepository,
    private val userSelf: SelfStorage,
    private val personRequestBodyMapper: PersonDomainMapper
) : PersonRemoteSource {

    /**
     * Issues personApi.deletePerson. It is used only by deletePerson below.
     */
    private fun getPersonResponse(jalvolorId: Long): Response<*> = personApi.deletePerson(jalvolorId).execute()
    /**
     * Issues personApi.addPerson. It is used only by addPerson below.
     */
    private fun updatePersonRequest(requestBody: PersonRequestBody): Response<SingleItemResponse<PersonEntity>> = personApi.addPerson(requestBody).execute()
    /**
     * Sends the update for person.id with the mapped request body.
     */
    private fun putPersonResponse(person: Person, requestBody: PersonRequestBody): Response<SingleItemResponse<PersonEntity>> = personApi.updatePerson(person.id, requestBody).execute()


    /**
     * Returns null when there is no error body or the body has no error field. A parse that throws
     * IllegalStateException is logged and also returns null.
     */
    private fun parseErrorMessage(errorBody: Reader?): String? = try {
        errorBody?.let { Gson().fromJson(it, SimpleResponse::class.java)?.error }
    } catch (e: IllegalStateException) {
        CrashReporter.logError(e)
        null
    }

    private fun mapToPerson(jalvolorId: Long, item: apimodel.Person?): Person? {
        // Returns null for a non-positive id or a missing or empty name. searchPersons drops such
        // results through mapNotNull.
        if (jalvolorId <= 0 || item?.name.isNullOrEmpty()) {
            return null
        }
        // If the search item has no visibility, the stored default person visibility is used. The
        // organization built below gets the same value.
        val visibility = item?.visibleTo ?: userSelf.getInt("default.visibility.person")
        val org = Organization.create(item?.organization?.id, item?.organization?.name, item?.organization?.address, visibility, isRootNode = true)
        val phones = item?.phones?.map { PhoneNumber(it, notes = null) } ?: emptyList()
        val emails = item?.emails?.map { Email(value = it, notes = null) } ?: emptyList()
        // The guard at the top of this method ensures item and its name are non-null here, so
        // these assertions cannot throw.
        return Person(id = ModelData(jalvolorId), name = item!!.name!!, orgId = item.owner?.id, visibility = visibility, isRootNode = true, organization = org, phones = phones, emails = emails).also {
            it.data3.setAsNeedUpload(1)
        }
    }

    override fun deletePerson(jalvolorId: Long): ResponseResultWrapper {
        // A null result from safeCallSync becomes an unsuccessful result with status -1, and the
        // error message is parsed only when there is an error body.
        val response: Response<*>? = safeCallSync("persons") { getPersonResponse(jalvolorId) }
        return ResponseResultWrapper(
            successful = response?.isSuccessful ?: false,
            statusCode = response?.code() ?: -1,
            errorMessage = parseErrorMessage(response?.errorBody()?.charStream())
        )
    }

    override suspend fun getPerson(jalvolorId: Long): ResponseResultWrapperWithData<Person?> = try {
        val response = personApi.getPerson(jalvolorId).execute()
        val person = response.body()?.data?.toModel(
            organizationVisibility = userSelf.getInt("default.visibility.organization"),
            personVisibility = userSelf.getInt("default.visibility.person")
        )

        val org = person?.organizationReference
        val remoteOrgId = response.body()?.data?.orgId
        // The organization from toModel is replaced by the locally stored one only when the
        // reference is linked and the response has an org id. If no local match exists, the
        // organization from toModel is kept.
        if (person != null && org != null && org.isLinked && remoteOrgId != null) {
            organizationLocalDatasource.getOrganizationByRemoteId(remoteOrgId = remoteOrgId)?.let {
                person.organization = it
            }
        }
        ResponseResultWrapperWithData(
            successful = response.isSuccessful,
            statusCode = response.code(),
            data = person,
            errors = null
        )
    } catch (e: HttpException) {
        CrashReporter.logError(e)
        ResponseResultWrapperWithData(
            successful = false,
            statusCode = e.code(),
            data = null,
            errors = null
        )
    } catch (e: Exception) {
        CrashReporter.logError(e)
        ResponseResultWrapperWithData(
            successful = false,
            statusCode = -1,
            data = null,
            errors = null
        )
    }

    /**
     * If the safe call returns null or the response has no data, the result is an empty list.
     * Items that toModel turns into null are skipped.
     */
    override suspend fun getPersonsByOrganization(orgRemoteId: Long): List<Person> =
        safeApiCallIgnoringNotFound(
            call = { personApi.getPersonsByOrganization(orgRemoteId) },
            endpoint = "/organizations/{id}"
        )?.data
            ?.mapNotNull { item ->
                item.toModel(
                    organizationVisibility = userSelf.getInt("default.visibility.organization"),
                    personVisibility = userSelf.getInt("default.visibility.person")
                )
            }
            .orEmpty()

    override suspend fun fetchPersonsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        long: Double,
        queryParams: HashMap<String, String>
    ): List<Person?>? = try {
        val response = personApi.getPersonsInArea(
            latSouth,
            latNorth,
            longWest,
            longEast,
            lat,
            long,
            queryParams
        )
        val listData = response.data
        // Unlike the other list fetches, this uses map rather than mapNotNull, so the list may
        // contain null entries. The whole result is null when any exception is thrown.
        listData?.map {
            it.toModel(
                organizationVisibility = userSelf.getInt("default.visibility.organization"),
                personVisibility = userSelf.getInt("default.visibility.person")
            )
        }
    } catch (loadException: Exception) {
        CrashReporter.logError(loadException)
        null
    }

    override suspend fun searchPersons(searchConstraint: String, limit: Int): List<Person> =
        searchApi.searchItems(searchConstraint, limit = limit)
            .data?.let { responseData ->
                responseData.filterPersonItems()
                    ?.mapNotNull { item -> item.item?.id?.let { mapToPerson(it, item.item) } }
            }.orEmpty()

    override suspend fun fetchPersonPage(
        userId: Long?,
        filterId: Long?,
        teamId: Long?,
        firstChar: Char?,
        start: Int,
        limit: Int,
        sort: String?
    ): PageResponse<List<Person>> {
        val response = safeApiCallIgnoringNotFound(
            call = {
                personApi.fetchPersonPage(
                    start = start,
                    limit = limit,
                    filterId = filterId,
                    userId = userId,
                    teamId = teamId,
                    firstCharFilter = firstChar,
                    sortBy = sort
                )
            },
            endpoint = "/persons"
        )

        val data = response?.data
            ?.mapNotNull {
                it.toModel(
                    organizationVisibility = userSelf.getInt("default.visibility.organization"),
                    personVisibility = userSelf.getInt("default.visibility.person")
                )
            }
            .orEmpty()

        // A null response gives an empty page with hasMore false, no nextStart and the
        // "NetworkError" message.
        return PageResponse(
            data = data,
            hasMore = response?.additionalData?.pagination?.hasMore ?: false,
            nextStart = response?.additionalData?.pagination?.nextStart,
            errorMessage = if (response == null) "NetworkError" else null
        )
    }

    override fun updatePerson(person: Person): ResponseResultWrapperWithData<Person?> {
        val domainPerson: PersonRequestBody = personRequestBodyMapper.toDomainPerson(person)
        val response: Response<SingleItemResponse<PersonEntity>>? = safeCallSync("persons") { putPersonResponse(person, domainPerson) }
        return ResponseResultWrapperWithData(
            successful = response?.isSuccessful ?: false,
            statusCode = response?.code() ?: -1,
            data = response?.body()?.data.toModel(
                organizationVisibility = userSelf.getInt("default.visibility.organization"),
                personVisibility = userSelf.getInt("default.visibility.person")
            ),
            errors = emptyList(),
            errorMessage = parseErrorMessage(response?.errorBody()?.charStream())
        )
    }

    /**
     * Unlike updatePerson, this does not fill errorMessage from the error body.
     */
    override fun addPerson(person: Person): ResponseResultWrapperWithData<Person?> {
        val domainPerson: PersonRequestBody = personRequestBodyMapper.toDomainPerson(person)
        val response: Response<SingleItemResponse<PersonEntity>>? = safeCallSync("persons") { updatePersonRequest(domainPerson) }
        return ResponseResultWrapperWithData(
            successful = response?.isSuccessful ?: false,
            statusCode = response?.code() ?: -1,
            data = response?.body()?.data.toModel(
                organizationVisibility = userSelf.getInt("default.visibility.organization"),
                personVisibility = userSelf.getInt("default.visibility.person")
            ),
            errors = emptyList()
        )
    }
}
