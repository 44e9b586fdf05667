/*
 * Imports device contacts as persons, with an optional organization and photo for each. For each
 * contact it looks up an organization by name and saves it locally. It then creates the person
 * through the remote source and upserts the result locally in a transaction. Last, it uploads the
 * contact's image, which is upscaled first when it is small. The progress listener gets
 * startImport once, onItemProcessed per created person, markCancelled for each failed creation or
 * missing id, and finishImport at the end.
 */
package com.jalvolor.commonfeatures.importcontacts.service

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import analytics.AnalyticsFacade
import analytics3.CrashReporter
import app.data.repository.PersonRepository
import app.filters.ImportContactsModel
import app.filters.PersonRemoteSource2
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.commonfeatures.importcontacts.ContactsProvider
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.util.contactsimport.ContactsImportProgressListener
import java.io.ByteArrayOutputStream
import java.io.IOException
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class ContactImporter(
    override val di: DI,
    private val personsDataSource: PersonRepository?,
    private val organizationRepository: OrganizationRepository?,
    private val importStateConsumer: ContactsImportProgressListener?,
    private val contentResolver: ContentResolver?,
    private val transactionManager: TransactionRunner,
) : DIAware {

    /**
     * Resolved lazily from di by Kodein on first use.
     */
    val analyticsManager: AnalyticsFacade by instance()

    val importContactsDatasource: PersonRemoteSource2 by instance()

    /**
     * When true, the remaining contacts of the current run are skipped; importContacts resets it
     * at the start of each call.
     */
    private var stopped = false

    /**
     * Encodes at JPEG quality 100. The stream is closed in finally, and a close failure is
     * reported to CrashReporter rather than thrown.
     */
    private fun compressToJpeg(bitmap: Bitmap): ByteArray {
        val outputStream = ByteArrayOutputStream()
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            return outputStream.toByteArray()
        } finally {
            try {
                outputStream.close()
            } catch (exception: IOException) {
                CrashReporter.logError(Throwable("outputStream close error: $exception"))
            }
        }
    }

    /**
     * Returns null when there is no content resolver or the stream can't be opened; otherwise it
     * returns the original bytes or a re-encoded, upscaled JPEG.
     */
    private fun loadScaledImage(uri: Uri): ByteArray? {
        return contentResolver?.openInputStream(uri)?.use { inputStream ->
            val imageBytes = inputStream.readBytes()

            val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

            var width = bitmap.width
            var height = bitmap.height

            // Upscales only when both sides exceed 32 and at least one is under 128. Example:
            // 50x100 doubles to 100x200, then to 200x400. A 20x300 image or a 128x128 one is
            // returned unchanged.
            if (width > MINIMUM_WIDTH_HEIGHT &&
                height > MINIMUM_WIDTH_HEIGHT &&
                isBelowMinimumSize(width, height)
            ) {
                // Small images are upscaled by doubling until both sides reach the minimum size
                while (isBelowMinimumSize(width, height)) {
                    width *= 2
                    height *= 2
                }

                // filter = true smooths the enlarged bitmap instead of using nearest-neighbour
                // sampling.
                val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

                return compressToJpeg(scaledBitmap)
            } else {
                return imageBytes
            }
        }
    }

    /**
     * True when either side is under 128, so the loop stops only once both sides reach it.
     */
    private fun isBelowMinimumSize(width: Int, height: Int) =
        width < MINIMUM_IMAGE_S || height < MINIMUM_IMAGE_S

    private suspend fun createPerson(importContact: ImportContactsModel): Person? =
        importContactsDatasource.createPerson(
            name = importContact.name,
            organizationJalvolorId = importContact.organizationJalvolorId,
            phones = importContact.phones,
            emails = importContact.emails,
        )

    @SuppressLint("UseKtx")
    private suspend fun saveImageForPerson(
        personId: Long,
        importContactImage: ImportContactsModel
    ) {
        // Prefers the full image and falls back to the thumbnail; if both are null, nothing is
        // uploaded.
        val uri = importContactImage.imageUri ?: importContactImage.photoThumbnailUri

        if (uri != null) {
            // If the image can't be loaded, the upload is skipped without telling the listener.
            val bytes = loadScaledImage(uri) ?: return

            importContactsDatasource.updatePersonPhoto(personId, bytes)
        }
    }

    suspend fun importContacts(
        contactIds: List<Long>,
        contactsProvider: ContactsProvider,
    ) {
        stopped = false

        // An empty list returns before startImport, so the listener gets neither a start nor a
        // finish.
        if (contactIds.isEmpty()) {
            return
        }

        // The total counts every id, but ids for which getContact returns null are dropped below
        // and never reported as processed.
        importStateConsumer?.startImport(contactIds.size, analyticsManager)

        // mapNotNull reads all contacts before any of them is processed.
        contactIds.mapNotNull {
            contactsProvider.getContact(it)
        }.forEach { importContact ->
            if (!stopped) {
                // The organization is stored locally and its server id is copied onto the
                // contact, so createPerson links the person to it.
                findOrganizationByName(importContact)?.let { organization ->
                    transactionManager.runInTransaction {
                        organizationRepository?.saveLocally(organization)
                    }

                    // Overwrites any organization id the contact already carried.
                    importContact.organizationJalvolorId = organization.jalvolorId
                }

                val person = createPerson(importContact)
                if (person != null) {
                    // Resolved from the local repository, where the organization was just saved
                    // when a name match was found.
                    person.organization =
                        importContact.organizationJalvolorId?.let {
                            organizationRepository?.getByJalvolorId(it)
                        }

                    transactionManager.runInTransaction {
                        personsDataSource?.upsertPerson(person)
                    }

                    // Reported as processed before the photo upload, so a failed upload does not
                    // change progress.
                    importStateConsumer?.onItemProcessed()

                    if (person.id != null) {
                        saveImageForPerson(
                            personId = person.id!!,
                            importContactImage = importContact
                        )
                    } else {
                        // markCancelled does not end the loop; the person stays upserted and later
                        // contacts are still imported.
                        importStateConsumer?.markCancelled()
                    }
                } else {
                    importStateConsumer?.markCancelled()
                }
            }
        }

        // Reached only when nothing above throws; ContactImportRunner finishes the state in the
        // throwing case.
        importStateConsumer?.finishImport(analyticsManager)
    }

    suspend fun findOrganizationByName(importContact: ImportContactsModel): Organization? {
        // Contacts without an organization name get no organization lookup.
        val organizationName = importContact.organizationName ?: return null

        // The remote source's findPersonByName is called with the organization name, and its
        // result is used as the organization.
        return importContactsDatasource.findPersonByName(organizationName)
    }

    companion object {
        /**
         * Target size for the shorter side of a photo; images with a side of 32 or less are never
         * scaled.
         */
        private const val MINIMUM_IMAGE_S = 128
        private const val MINIMUM_WIDTH_HEIGHT = 32
    }
}
