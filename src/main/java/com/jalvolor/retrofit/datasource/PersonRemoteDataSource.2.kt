package com.jalvolor.retrofit.datasource

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.datasource.local.PersonLocalDatasource
import com.jalvolor.retrofit.api.ImportContactsApi
import domain.Organization
import domain.Person
import app.api.references.ContactData
import entity.OrganizationEntity
import entity.PersonEntity
import api2.GsonProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import analytics3.CrashReporter
import api.request.AddOrganizationRequest
import api.request.AddPersonRequest
import app.filters.ImportContactItem
import app.filters.PersonRemoteSource2

class PersonRemoteDataSource(override val di: DI): PersonRemoteSource2, DIAware {

    // region DI instance providers
    private val remote: ImportContactsApi by instance()
    private val userSelf: UserSelfStorageHelper by instance()
    private val personsDataSource: PersonLocalDatasource by instance()
    // endregion

    override suspend fun updatePersonPhoto(personId: Long, photo: ByteArray) {
        // The bytes are always sent as JPEG in a multipart field named "file", whatever they
        // contain.
        val mediaType = "image/jpeg".toMediaType()
        val picture = MultipartBody.Part.createFormData("file", "file", photo.toRequestBody(mediaType))
        safeApiCall ("updatePictureId") {
            remote.uploadPersonPicture(
                personId = personId,
                picture = picture
            ) ["data"]?.asJsonObjectOrNull()?.get("id")?.asLongOrNull().let {
                personsDataSource.updatePictureId(personId, it)
            }
        }
    }

    /**
     * A non-object element is logged and turned into null, so a malformed payload does not abort
     * the upload.
     */
    private fun JsonElement.asJsonObjectOrNull(): JsonObject? {
        return try{
            asJsonObject
        } catch (e: IllegalStateException) {
            CrashReporter.logError( e )
            null
        }
    }

    /**
     * Only NumberFormatException is caught; other conversion errors propagate.
     */
    private fun JsonElement.asLongOrNull(): Long? {
        return try {
            asLong
        } catch (e: NumberFormatException) {
            CrashReporter.logError(e)
            null
        }
    }

    override suspend fun createPerson(
        name: String,
        organizationJalvolorId: Long?,
        phones: List<ImportContactItem>?,
        emails: List<ImportContactItem>?
    ): Person? {
        // Null phone or email lists stay null instead of becoming empty lists.
        val request = AddPersonRequest(
            name = name,
            orgId = organizationJalvolorId,
            phones = phones?.map { ContactData(it.label, it.value, it.isPrimary) },
            emails = emails?.map { ContactData(it.label, it.value, it.isPrimary) }
        )

        return remote.addPerson(request).data?.let {
            // Organization visibility default goes first, then the person default.
            PersonEntity.toModel(
                it,
                userSelf.getInt("default.visibility.organization"),
                userSelf.getInt("default.visibility.person")
            )
        }
    }

    override suspend fun findPersonByName(name: String): Organization? {
        val request = AddOrganizationRequest(name = name)
        // The !! throws if the response has no "data" member.
        return GsonProvider
            .deserialize(
                remote.addOrganization(request)["data"]!!,
                OrganizationEntity::class.java,
                di
            ).toModel(userSelf.getInt("default.visibility.organization"))
    }
}
