/*
 * Creates persons and organizations and uploads a person picture as a multipart part. Only
 * addPerson is decoded to a typed Person. The picture upload and addOrganization return a raw
 * JsonObject that the caller reads itself.
 */
package api3

import app.api.response.SingleItemResponse
import app.api.references.Person
import api.request.AddOrganizationRequest
import api.request.AddPersonRequest
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface PersonService {
	@POST("persons")
	suspend fun addPerson(@Body addPersonRequest: AddPersonRequest): SingleItemResponse<Person>

	@Multipart
	@POST("persons/{id}/picture")
	suspend fun uploadPersonPicture(
		@Path("id") id: Long,
		@Part photo: MultipartBody.Part,
	): JsonObject

	@POST("organizations")
	suspend fun addOrganization(@Body addOrganizationRequest: AddOrganizationRequest): JsonObject
}
