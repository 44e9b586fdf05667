/*
 * Reads the usage limits for one feature named in the path, with the skip_offline_changes header
 * set.
 */
package api3

import app.api.model.UsageLimitsEntity
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path

interface UsageCapService {
	@GET("usage-caps/features/{feature}")
	@Headers("skip_offline_changes:true")
	suspend fun getUsageCap(@Path("feature") feature: String): SingleItemResponse<UsageLimitsEntity>
}
