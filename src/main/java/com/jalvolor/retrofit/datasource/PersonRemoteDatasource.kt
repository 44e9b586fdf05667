/*
 * Fetches, searches, creates, updates and deletes persons through the remote API and turns the
 * responses into domain Person models. The blocking calls (delete, add, update) run Retrofit
 * execute() inside safeCallSync. They report success, status code and error text through
 * ResponseResultWrapper types, with -1 as the code when no response came back. The suspend calls
 * go through the safeApiCall helpers or a try/catch and fall back to null or to empty lists. Most
 * entities are converted with PersonEntity.toModel, which gets the organization and person default
 * visibilities read from SelfStorage, and exceptions caught in this class are logged to
 * CrashReporter.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.ItemSearchApi
import api3.PersonApi
import app.api.model.PersonRequestBody
import app.api.model.filterPersonItems
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.jalvolor.common.util.safeApiCallIgnoringNotFound
import com.jalvolor.common.util.safeCallSync
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.ModelData
import com.jalvolor.models.PageResponse
import com.jalvolor.retrofit.mapper.PersonDomainMapper
import model.communication.Email
import model.communication.PhoneNumber
import app.api.references.Person as PersonEntity
import app.models.organization.Organization
import app.models.organization.Person
import app.data.repository.OrganizationRepository
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import retrofit2.HttpException
import retrofit2.Response
import app.filters.PersonRemoteSource
import java.io.Reader
import api.request.AddOrganizationRequest
import api.request.AddPersonRequest
import api2.GsonProvider
import api3.PersonService
import app.api.references.ContactData
import app.api.references.Organization as OrganizationEntity
import app.data.repository.PersonRepository
import app.filters.ImportContactItem
import app.filters.PersonRemoteSource2
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvolor.common.util.safeApiCall
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * Implements both PersonRemoteSource and PersonRemoteSource2, and being DIAware lets the
 * instance() delegates below resolve from di.
 */
class PersonRemoteDatasource(
    private val searchApi: ItemSearchApi,
    private val personApi: PersonApi,
    private val organizationLocalDatasource: OrganizationRepository,
    private val userSelf: SelfStorage,
    private val personRequestBodyMapper: PersonDomainMapper,
    override val di: DI,
) : PersonRemoteSource, PersonRemoteSource2, DIAware {

    /**
     * As the session's repositories create it: every dependency from the session's container.
     */
    constructor(di: DI) : this(di.direct.instance(), di.direct.instance(), di.direct.instance(), di.direct.instance(), PersonDomainMapper(), di)

    // region DI instance providers
    private val remote: PersonService by instance()
    /**
     * Kodein instance() delegates resolve lazily from di on first access, so a missing binding
     * only shows up when updatePersonPhoto, createPerson or findPersonByName first runs.
     */
    private val personsDataSource: PersonRepository by instance()
    // endregion

    private fun getPersonResponse(jalvolorId: Long): Response<*> = personApi.deletePerson(jalvolorId).execute()
    /**
     * Synchronously posts the body through personApi.addPerson; addPerson below is its only
     * caller.
     */
    private fun updatePersonRequest(requestBody: PersonRequestBody): Response<SingleItemResponse<PersonEntity>> = personApi.addPerson(requestBody).execute()
    /**
     * The person's jalvolorId is used as the path id, and the mapped body carries the new field
     * values.
     */
    private fun putPersonResponse(person: Person, requestBody: PersonRequestBody): Response<SingleItemResponse<PersonEntity>> = personApi.updatePerson(person.jalvolorId, requestBody).execute()


    /**
     * Returns null when there is no error body or the body has no error field. A parse that throws
     * IllegalStateException or JsonParseException is logged and also returns null.
     */
    private fun parseErrorMessage(errorBody: Reader?): String? = try {
        errorBody?.let { Gson().fromJson(it, SimpleResponse::class.java)?.error }
    } catch (e: IllegalStateException) {
        CrashReporter.logError(e)
        null
    } catch (e: JsonParseException) {
        CrashReporter.logError(e)
        null
    }

    /**
     * Builds a Person from a search hit, or returns null when jalvolorId is not positive or the
     * name is null or empty. For example, id 0 or a name of "" both give null.
     */
    private fun mapToPerson(jalvolorId: Long, item: app.api.model.Person?): Person? {
        if (jalvolorId <= 0 || item?.name.isNullOrEmpty()) {
            return null
        }
        // A missing visibleTo falls back to the stored person default, and the organization gets
        // the same visibility.
        val visibility = item?.visibleTo ?: userSelf.getInt("default.visibility.person")
        val org = Organization.create(item?.organization?.id, item?.organization?.name, item?.organization?.address, visibility, isActive = true)
        // Phone and email strings become contact values with no label, and a null list becomes an
        // empty one.
        val phones = item?.phones?.map { PhoneNumber(it, label = null) } ?: emptyList()
        val emails = item?.emails?.map { Email(value = it, label = null) } ?: emptyList()
        // The non-null assertions cannot throw here, because the guard above returned already when
        // item or its name was null.
        return Person(data = ModelData(jalvolorId), name = item!!.name!!, ownerJalvolorId = item.owner?.id, visibleTo = visibility, isActive = true, organization = org, phones = phones, emails = emails).also {
            it.setObjectState(1)
        }
    }

    /**
     * When safeCallSync yields no response, the result is unsuccessful with code -1 and a null
     * error, since parseErrorMessage(null) returns null.
     */
    override fun deletePerson(jalvolorId: Long): ResponseResultWrapper {
        val response: Response<*>? = safeCallSync("persons") { getPersonResponse(jalvolorId) }
        return ResponseResultWrapper(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            error = parseErrorMessage(response?.errorBody()?.charStream())
        )
    }

    /**
     * Uses a blocking execute(). An HttpException keeps its HTTP code, and any other exception
     * gives code -1, both with null data.
     */
    override suspend fun getPerson(jalvolorId: Long): ResponseResultWrapperWithData<Person?> = try {
        val response = personApi.getPerson(jalvolorId).execute()
        val person = PersonEntity.toModel(
            response.body()?.data,
            userSelf.getInt("default.visibility.organization"),
            userSelf.getInt("default.visibility.person")
        )

        val org = person?.organization
        val remoteOrgId = response.body()?.data?.orgId
        // The person's organization is swapped for the locally stored one only when the remote
        // body has an orgId and that id exists locally. Otherwise the organization built from the
        // response stays.
        if (person != null && org != null && org.jalvolorId != null && remoteOrgId != null) {
            organizationLocalDatasource.getByJalvolorId(remoteOrgId)?.let {
                person.organization = it
            }
        }
        ResponseResultWrapperWithData(
            isSuccessful = response.isSuccessful,
            code = response.code(),
            data = person,
            matchedFilters = null
        )
    } catch (e: HttpException) {
        CrashReporter.logError(e)
        ResponseResultWrapperWithData(
            isSuccessful = false,
            code = e.code(),
            data = null,
            matchedFilters = null
        )
    } catch (e: Exception) {
        CrashReporter.logError(e)
        ResponseResultWrapperWithData(
            isSuccessful = false,
            code = -1,
            data = null,
            matchedFilters = null
        )
    }

    /**
     * A null call result gives an empty list, and entities that toModel turns into null are
     * dropped.
     */
    override suspend fun getPersonsByOrganization(orgRemoteId: Long): List<Person> =
        safeApiCallIgnoringNotFound(
            call = { personApi.getOrganizationPersonEntitiesSuspended(orgRemoteId) },
            requestName = "/organizations/{id}"
        )?.data
            ?.mapNotNull { item ->
                PersonEntity.toModel(item, userSelf.getInt("default.visibility.organization"), userSelf.getInt("default.visibility.person"))
            }
            .orEmpty()

    /**
     * Any exception gives null, which callers can tell apart from an empty area. Entries are
     * mapped with map, not mapNotNull, so entities that toModel turns into null stay in the list
     * as null.
     */
    override suspend fun fetchPersonsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        long: Double,
        queryParams: HashMap<String, String>
    ): List<Person?>? = try {
        val response = personApi.getNearbyPersons(
            latSouth,
            latNorth,
            longWest,
            longEast,
            lat,
            long,
            queryParams
        )
        val listData = response.data
        listData?.map {
            it.let { PersonEntity.toModel(it, userSelf.getInt("default.visibility.organization"), userSelf.getInt("default.visibility.person")) }
        }
    } catch (loadException: Exception) {
        CrashReporter.logError(loadException)
        null
    }

    /**
     * Keeps only the items that filterPersonItems returns. Items without an id, and items that
     * mapToPerson rejects, are dropped, and a null data field or filter result gives an empty
     * list.
     */
    override suspend fun searchPersons(searchConstraint: String, limit: Int): List<Person> =
        searchApi.searchPeople(searchConstraint, limit = limit)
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
                personApi.getPersons(
                    start = start,
                    limit = limit,
                    filterId = filterId,
                    userId = userId,
                    teamId = teamId,
                    firstChar = firstChar,
                    sort = sort
                )
            },
            requestName = "/persons"
        )

        // Entities that toModel turns into null are left out of the page, so a page can hold fewer
        // than limit persons.
        val data = response?.data
            ?.mapNotNull {
                PersonEntity.toModel(it, userSelf.getInt("default.visibility.organization"), userSelf.getInt("default.visibility.person"))
            }
            .orEmpty()

        // A null response gives an empty page with hasNextPage false, no nextStart and the
        // "NetworkError" message.
        return PageResponse(
            data = data,
            hasNextPage = response?.additionalData?.pagination?.moreItemsInCollection ?: false,
            nextStart = response?.additionalData?.pagination?.nextStart,
            errorMessage = if (response == null) "NetworkError" else null
        )
    }

    /**
     * The error text is read from the error body, so it is null on 2xx responses and when no
     * response came back.
     */
    override fun updatePerson(person: Person): ResponseResultWrapperWithData<Person?> {
        val domainPerson: PersonRequestBody = personRequestBodyMapper.toDomainPerson(person)
        val response: Response<SingleItemResponse<PersonEntity>>? = safeCallSync("persons") { putPersonResponse(person, domainPerson) }
        return ResponseResultWrapperWithData(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            data = response?.body()?.data.let { PersonEntity.toModel(it, userSelf.getInt("default.visibility.organization"), userSelf.getInt("default.visibility.person")) },
            matchedFilters = emptyList(),
            error = parseErrorMessage(response?.errorBody()?.charStream())
        )
    }

    override fun addPerson(person: Person): ResponseResultWrapperWithData<Person?> {
        val domainPerson: PersonRequestBody = personRequestBodyMapper.toDomainPerson(person)
        val response: Response<SingleItemResponse<PersonEntity>>? = safeCallSync("persons") { updatePersonRequest(domainPerson) }
        return ResponseResultWrapperWithData(
            isSuccessful = response?.isSuccessful ?: false,
            code = response?.code() ?: -1,
            data = response?.body()?.data.let { PersonEntity.toModel(it, userSelf.getInt("default.visibility.organization"), userSelf.getInt("default.visibility.person")) },
            matchedFilters = emptyList()
        )
    }

    override suspend fun updatePersonPhoto(personId: Long, photo: ByteArray) {
        // The photo is sent as a single multipart part named "file" with filename "file" and a
        // JPEG media type.
        val mediaType = "image/jpeg".toMediaType()
        val picture = MultipartBody.Part.createFormData("file", "file", photo.toRequestBody(mediaType))
        safeApiCall ("updatePictureId") {
            remote.uploadPersonPicture(
                id = personId,
                photo = picture
            ) ["data"]?.asJsonObjectOrNull()?.get("id")?.asLongOrNull().let {
                personsDataSource.updatePictureId(personId, it)
            }
        }
    }

    /**
     * Only IllegalStateException is caught, which Gson throws when the element is not an object.
     */
    private fun JsonElement.asJsonObjectOrNull(): JsonObject? {
        return try{
            asJsonObject
        } catch (e: IllegalStateException) {
            CrashReporter.logError( e )
            null
        }
    }

    /**
     * Only NumberFormatException is caught. Other exceptions thrown by asLong propagate to the
     * surrounding safeApiCall.
     */
    private fun JsonElement.asLongOrNull(): Long? {
        return try {
            asLong
        } catch (e: NumberFormatException) {
            CrashReporter.logError(e)
            null
        }
    }

    override suspend fun createPerson(
        name: String,
        organizationJalvolorId: Long?,
        phones: List<ImportContactItem>?,
        emails: List<ImportContactItem>?
    ): Person? {
        // Null phone or email lists stay null in the request. Each item becomes ContactData with
        // its label, value and primary flag kept.
        val request = AddPersonRequest(
            name = name,
            org_id = organizationJalvolorId,
            phone = phones?.map { ContactData(it.label, it.value, it.isPrimary) },
            email = emails?.map { ContactData(it.label, it.value, it.isPrimary) }
        )

        // Returns null when the response carries no data; otherwise the created entity is mapped
        // with the stored default visibilities.
        return remote.addPerson(request).data?.let {
            PersonEntity.toModel(
                it,
                userSelf.getInt("default.visibility.organization"),
                userSelf.getInt("default.visibility.person")
            )
        }
    }

    override suspend fun findPersonByName(name: String): Organization? {
        val request = AddOrganizationRequest(name = name)
        // The Gson instance comes from GsonProvider with this container. The "data" member is
        // asserted non-null and parsed as an organization entity that uses the organization
        // default visibility.
        return GsonProvider.createGson(di)
            .fromJson(
                remote.addOrganization(request)["data"]!!,
                OrganizationEntity::class.java
            ).toModel(userSelf.getInt("default.visibility.organization"))
    }
}
