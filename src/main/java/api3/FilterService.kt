/*
 * Lists saved filters. LeadService reaches the same path with a type query added.
 */
package api3

import app.api.response.SimpleListResponse
import com.jalvolor.retrofit.entities.recents.FilterEntity
import retrofit2.http.GET

interface FilterService {
	@GET("filters")
	suspend fun getFilters(): SimpleListResponse<FilterEntity>
}
