package deeplinking

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Follows a link's redirects (e-mail tracking links) for the deep-linking screen.
 */
class DeepLinkingService(private val api: DeepLinkingApi) {

    suspend fun fetchRedirect(url: String): Response<ResponseBody> = api.fetchRedirect(url)
}
