/*
 * Asks fastis/sync/active for an ActiveStatus, which is returned without a response wrapper.
 */
package api3

import app.api.model.ActiveStatus
import retrofit2.http.GET

interface FastisSyncService {

	@GET("fastis/sync/active")
	suspend fun getActiveFastisSync(): ActiveStatus
}
