/*
 * Uploads one file for conversion as a multipart request and returns a Call the caller runs. The
 * file part carries its own name and headers. Five named text parts give the activity id, input
 * and output formats, the download choice and a type.
 */
package api3

import app.api.response.SingleItemResponse
import app.files.ConvertedFileEntity
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface FileConverterService {

	@Multipart
	@POST("mobile-file-converter/upload")
	@Headers("skip_offline_changes:true")
	fun convertFile(
		@Part file: MultipartBody.Part,
		@Part("activity_id") activityId: RequestBody,
		@Part("input_format") inputFormat: RequestBody,
		@Part("output_format") outputFormat: RequestBody,
		@Part("download_file") downloadFile: RequestBody,
		@Part("type") type: RequestBody,
	): Call<SingleItemResponse<ConvertedFileEntity>>
}
