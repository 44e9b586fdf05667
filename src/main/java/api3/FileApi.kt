package api3

import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import jalvolor.files.PdFileEntity
import jalvolor.files.UpdatePdFileEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * Files of deals, persons, organizations, products and activities; written from
 * PdFileRemoteDataSource, beside [FileConverterService].
 */
interface FileApi {

    /**
     * Deletes the file; only the status is read: 410 means the file is gone.
     */
    @DELETE("files/{id}")
    @Headers("skip_offline_changes:true")
    fun getFileStatus(@Path("id") fileId: Long): Call<SingleItemResponse<PdFileEntity>>

    @Streaming
    @GET("files/{id}/download")
    suspend fun downloadFile(@Path("id") fileId: Long): ResponseBody

    @Headers("skip_offline_changes:true")
    @PUT("files/{id}")
    fun updateFile(@Path("id") fileId: Long, @Body body: UpdatePdFileEntity): Call<SingleItemResponse<PdFileEntity>>

    /**
     * The file part carries its own name; a null link part is left out.
     */
    @Multipart
    @Headers("skip_offline_changes:true")
    @POST("files")
    fun uploadFile(
        @Part file: MultipartBody.Part,
        @Part("deal_id") dealId: RequestBody?,
        @Part("person_id") personId: RequestBody?,
        @Part("org_id") organizationId: RequestBody?,
        @Part("product_id") productId: RequestBody?,
        @Part("activity_id") activityId: RequestBody?,
    ): Call<SingleItemResponse<PdFileEntity>>
}
