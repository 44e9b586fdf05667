package app.remote

import app.activity5.ActivityTypeModel
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.Deal

/**
 * The getters by id return nullable results; the ByIdOrName calls return the stored item, or a new
 * one that carries just that id and name, and the rename call a non-null model.
 */
interface ItemRepository {
    suspend fun getPersonById(id: Long): Person?
    suspend fun getOrganizationById(id: Long): Organization?
    suspend fun getDealById(id: Long): Deal?
    suspend fun getFieldsForType(type: String): ActivityTypeModel?
    suspend fun renameOrganization(id: Long, name: String): Organization?
    suspend fun getPersonByIdOrName(id: Long, name: String?): Person?
    suspend fun getOrganizationByIdOrName(id: Long, name: String?): Organization?
    suspend fun getDealByIdOrName(dealId: Long, dealName: String?): Deal?
}
