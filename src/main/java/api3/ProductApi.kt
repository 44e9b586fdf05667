package api3

import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import com.jalvolor.data.repository.network.networking.entities.product.ProductEntity
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Registered in the Retrofit tag map and the API module; the product screens (Screen.ProductList,
 * ProductDetails, ProductEdit) read and update the catalogue through it.
 */
interface ProductApi {
    @GET("products")
    suspend fun getProducts(
        @Query("start") start: Int,
        @Query("limit") limit: Int,
    ): SimpleListResponse<ProductEntity>

    @GET("products/{id}")
    suspend fun getProduct(@Path("id") id: Long): SingleItemResponse<ProductEntity>

    @PUT("products/{id}")
    suspend fun updateProduct(
        @Path("id") id: Long,
        @Body fields: Map<String, @JvmSuppressWildcards Any?>,
    ): SingleItemResponse<ProductEntity>
}
