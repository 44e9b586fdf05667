/*
 * Reads session info for the user's companies and switches company by posting a
 * SwitchCompanyRequest.
 */
package api3

import app.api.model.CompaniesSessionInfo
import app.api.model.SwitchCompanyRequest
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface SessionApi {
    /**
     * The leading slash resolves this path from the host root, unlike switchCompany's relative
     * path.
     */
    @GET("/auth-settings/session-info")
    suspend fun getSessionInfo(): SingleItemResponse<CompaniesSessionInfo>

    @POST("auth/mobile/switchCompany")
    suspend fun switchCompany(
        @Body companyId: SwitchCompanyRequest,
    ): SimpleResponse
}
