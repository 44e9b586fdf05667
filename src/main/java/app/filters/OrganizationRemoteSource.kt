/*
 * Reads, lists and edits organizations: the single lookup, map-area query and filtered paging
 * suspend, while observe, add and update are non-suspending.
 */
package app.filters

import app.models.organization.Organization
import com.jalvolor.models.PageResponse
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData

interface OrganizationRemoteSource {
    suspend fun getOrganization(jalvolorId: Long): ResponseResultWrapperWithData<Organization?>
    /**
     * The id is nullable here, unlike in getOrganization.
     */
    fun observeOrganization(jalvolorId: Long?): ResponseResultWrapper
    /**
     * Unlike the deal area query, the query param values here are non-null.
     */
    suspend fun getOrganizationsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        lng: Double,
        queryParams: HashMap<String, String>
    ): List<Organization>?

    suspend fun listOrganizations(
        userId: Long?,
        filterId: Long?,
        teamId: Long?,
        firstChar: Char?,
        start: Int,
        limit: Int,
        sort: String?
    ): PageResponse<List<Organization>>

    /**
     * Add and update both return the organization as nullable inside the wrapper.
     */
    fun addOrganization(organization: Organization): ResponseResultWrapperWithData<Organization?>
    fun updateOrganization(organization: Organization): ResponseResultWrapperWithData<Organization?>
}
