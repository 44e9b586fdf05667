package app.filters

import app.models.organization.Person
import com.jalvolor.models.PageResponse
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData

interface PersonRemoteSource {
    fun deletePerson(jalvolorId: Long): ResponseResultWrapper

    suspend fun getPerson(jalvolorId: Long): ResponseResultWrapperWithData<Person>
    /**
     * Paged by start and limit; every filter is nullable and the page may be null.
     */
    suspend fun getPersons(
        userId: Long?,
        filterId: Long?,
        teamId: Long?,
        firstChar: Char?,
        start: Int,
        limit: Int,
        sort: String?
    ): PageResponse<MutableList<Person?>?>?

    suspend fun getPersonsByOrganization(orgRemoteId: Long): MutableList<Person?>?
    suspend fun getPersonsByLocation(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        centerLongitude: Double,
        queryParams: HashMap<String, String>
    ): MutableList<Person>

    /**
     * searchConstraint may be null, yet the result list and its persons are non-null.
     */
    suspend fun searchPersons(searchConstraint: String?, limit: Int): MutableList<Person>

    /**
     * Blocking, and both the wrapper and its person may be null.
     */
    fun addPerson(person: Person?): ResponseResultWrapperWithData<Person?>?
    fun updatePerson(person: Person?): ResponseResultWrapperWithData<Person?>?
}
