package deeplinking

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Registered in the Retrofit tag map and handed to DeepLinkingService.
 */
interface DeepLinkingApi {

    /** Requests [url], following its redirects; the response's request carries the final URL. */
    @GET
    suspend fun fetchRedirect(@Url url: String): Response<ResponseBody>
}
