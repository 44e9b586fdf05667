/*
 * Posts a status update for one web-to-mobile call id, with three methods sharing one endpoint.
 * They differ only in body type, so the method chosen decides whether a started, failed or
 * finished request is sent.
 */
package api3

import app.api.response.SimpleResponse
import app.webcall.CallStartedRequest
import app.webcall.WebCallFailedRequest
import app.webcall.WebCallFinishedRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface WebToMobileCallService {

	@POST("mobile-dm/web-to-mobile-calls/{call_id}/status")
	suspend fun updateCallStatus(
		@Path("call_id") dialId: String,
		@Body callStartedRequest: CallStartedRequest,
	): SimpleResponse

	@POST("mobile-dm/web-to-mobile-calls/{call_id}/status")
	suspend fun updateCallStatusV2(
		@Path("call_id") dialId: String,
		@Body callStartedRequest: WebCallFailedRequest,
	): SimpleResponse

	@POST("mobile-dm/web-to-mobile-calls/{call_id}/status")
	suspend fun updateCallStatusV3(
		@Path("call_id") dialId: String,
		@Body callStartedRequest: WebCallFinishedRequest,
	): SimpleResponse
}
