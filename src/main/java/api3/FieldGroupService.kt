/*
 * Fetches all field groups in one call, wrapped as a single item.
 */
package api3

import app.api.model.GroupsEntity
import app.api.response.SingleItemResponse
import retrofit2.http.GET

interface FieldGroupService {

	@GET("fieldGroups")
	suspend fun getFieldGroups(): SingleItemResponse<GroupsEntity>
}
