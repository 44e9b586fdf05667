package app.remote

import app.activity5.ActivityTypeModel
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.Deal

/**
 * The getters return nullable results, while getFieldsForType and the rename, update and duplicate
 * calls return non-null models.
 */
interface ItemRepository {
    suspend fun getPersonById(id: Long): Person?
    suspend fun getOrganizationById(id: Long): Organization?
    suspend fun getDealById(id: Long): Deal?
    suspend fun getFieldsForType(type: String): ActivityTypeModel
    suspend fun renameOrganization(id: Long, name: String): Organization
    suspend fun updatePersonName(id: Long, name: String): Person
    suspend fun updateOrganizationName(id: Long, name: String): Organization
    suspend fun duplicateDeal(dealId: Long, dealName: String): Deal
}
