/*
 * Reads, searches, pages and edits persons; deletePerson, addPerson and updatePerson are
 * non-suspending and return wrappers, while every lookup suspends.
 */
package app.filters

import app.models.organization.Person
import com.jalvolor.models.PageResponse
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData

interface PersonRemoteSource {
    fun deletePerson(jalvolorId: Long): ResponseResultWrapper

    suspend fun getPerson(jalvolorId: Long): ResponseResultWrapperWithData<Person?>
    /**
     * User, filter, team, firstChar and sort are all nullable, so start and limit are the only
     * values a page request must carry.
     */
    suspend fun fetchPersonPage(
        userId: Long?,
        filterId: Long?,
        teamId: Long?,
        firstChar: Char?,
        start: Int,
        limit: Int,
        sort: String?
    ): PageResponse<List<Person>>

    suspend fun getPersonsByOrganization(orgRemoteId: Long): List<Person>
    /**
     * Same shape as the organization area query, but the point's longitude is named long, and both
     * the result list and its entries are nullable.
     */
    suspend fun fetchPersonsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        long: Double,
        queryParams: HashMap<String, String>
    ): List<Person?>?

    suspend fun searchPersons(searchConstraint: String, limit: Int): List<Person>

    fun addPerson(person: Person): ResponseResultWrapperWithData<Person?>
    fun updatePerson(person: Person): ResponseResultWrapperWithData<Person?>
}
