/*
 * Posts an Intercom identity request and gets the verification response back wrapped as a single
 * item.
 */
package api3

import app.api.model.IntercomIdentityVerificationResponse
import app.api.response.SingleItemResponse
import app.intercom.IntercomIdentityRequest
import retrofit2.http.Body
import retrofit2.http.POST

interface IntercomIdentityService {
	@POST("mobile-dm/intercom-identity-verification")
	suspend fun verifyIntercomIdentity(@Body body: IntercomIdentityRequest): SingleItemResponse<IntercomIdentityVerificationResponse>
}
