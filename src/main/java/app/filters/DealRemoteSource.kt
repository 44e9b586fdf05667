/*
 * Declares remote access to deals: paged lists by stage, team, organization or person, map-area
 * queries, single lookups, and edits. Lookups suspend, while add, update, delete and the formula
 * update are non-suspending and return result wrappers. Add and update take the deal as a HashMap
 * of field values rather than as a Deal.
 */
package app.filters

import app.customfield2.CustomFieldFormulaResponse
import app.models.organization.Organization
import app.models.organization.Person
import dealpage.DealPageRemote
import com.jalvolor.models.Deal
import com.jalvolor.models.PageResponse
import org.json.JSONException
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData

interface DealRemoteSource {
    suspend fun getDealsByStage(stageId: Long, start: Int, filterId: Long?, everyone: Int?, userId: Long?, limit: Int?): PageResponse<List<Deal>?>
    suspend fun getDealsByOrganization(
        organization: Organization,
        start: Int,
        limit: Int
    ): DealPageRemote?

    suspend fun getDeal(jalvolorId: Long): ResponseResultWrapperWithData<Deal?>

    /**
     * Takes the four edge coordinates plus a separate lat/lng pair, with further filters in a
     * HashMap whose values may be null.
     */
    suspend fun getDealsInArea(
        latSouth: Double,
        latNorth: Double,
        longWest: Double,
        longEast: Double,
        lat: Double,
        lng: Double,
        queryParams: HashMap<String, String?>
    ): List<Deal?>?

    suspend fun getDealsByEndpoint(endpoint: String, itemJalvolorId: Long): List<Deal?>?

    fun deleteDeal(dealRemoteId: Long): ResponseResultWrapper
    /**
     * Declared to throw JSONException, so Java callers must catch or declare it, while Kotlin
     * callers are not forced to.
     */
    @Throws(JSONException::class)
    fun updateDealFormula(dealRemoteId: Long, formulaField: HashMap<String, Any?>): ResponseResultWrapperWithData<CustomFieldFormulaResponse?>
    suspend fun getPersonDeals(person: Person, start: Int, limit: Int): DealPageRemote?
    fun addDeal(dealUnderChange: HashMap<String, Any?>): ResponseResultWrapperWithData<Deal?>
    fun updateDeal(dealUnderChange: HashMap<String, Any?>): ResponseResultWrapperWithData<Deal?>
    suspend fun getDealsByTeam(stageId: Long, start: Int, teamId: Long?, limit: Int?): PageResponse<List<Deal?>>
}
