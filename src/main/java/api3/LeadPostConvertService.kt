/*
 * Posts a conversion body to run post-convert actions for one lead, addressed by a string id; the
 * reply carries no item data.
 */
package api3

import app.api.response.SingleItemResponse
import app.lead.LeadConversionBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface LeadPostConvertService {
	@Headers("skip_offline_changes:true")
	@POST("api/v1_internal/leads/{id}/post-convert-actions")
	suspend fun runLeadPostConvertActions(@Path("id") leadId: String, @Body body: LeadConversionBody): SingleItemResponse<Unit>
}
