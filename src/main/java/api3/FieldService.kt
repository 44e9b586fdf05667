/*
 * Pages through deal, person, organization and activity field definitions, all with the same start
 * and limit shape. Separately, reads the data quality rules as field requirements.
 */
package api3

import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import app.fields.FieldModel
import app.fields.FieldRequirements
import retrofit2.http.GET
import retrofit2.http.Query

interface FieldService {

	@GET("dealFields")
	suspend fun getDealFields(
		@Query("start") start: Int,
		@Query("limit") limit: Int,
	): SimpleListResponse<FieldModel>

	@GET("personFields")
	suspend fun getPersonFields(
		@Query("start") start: Int,
		@Query("limit") limit: Int,
	): SimpleListResponse<FieldModel>

	@GET("organizationFields")
	suspend fun getOrganizationFields(
		@Query("start") start: Int,
		@Query("limit") limit: Int,
	): SimpleListResponse<FieldModel>

	@GET("activityFields")
	suspend fun getActivityFields(
		@Query("start") start: Int,
		@Query("limit") limit: Int,
	): SimpleListResponse<FieldModel>

	/**
	 * enabled defaults to true, so a call with no argument sends enabled=true.
	 */
	@GET("data-police/dataQualityRules")
	suspend fun getRequiredFields(@Query("enabled") enabled: Boolean = true): SingleItemResponse<FieldRequirements>
}
