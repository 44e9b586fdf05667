/*
 * Keeps linked file records in step between the local database, device storage and the remote file
 * service. Files created on the device are stored locally, queued as pending create changes and
 * announced through changesTrigger. The sync methods later send them to the server, swapping each
 * link's local id for its server id on the way out and copying local ids back onto the server's
 * reply. Files arriving from the server go through writeEntity or syncFileReferences, which map
 * server ids to local ids before storing. Removing a file deletes the local row and the device
 * copy, and records a change for the file.
 */
package com.jalvolor.repositories

import com.jalvolor.common.database.JalvolorTransactionManager
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.FileRepository2 as DeviceFileDataSource
import app.data.repository.EntityChangeRepository as EntityChangeLocalDataSource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.data.repository.ActivityRepository as PdActivitiesLocalDatasource
import app.data.repository.FileRepository as PdFileLocalDataSource
import app.data.repository.PersonRepository as PersonLocalDatasource
import app.filters.ChangesTrigger
import app.filters.FileRemoteSource as PdFileRemoteDataSource
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.CreateChange
import com.jalvolor.models.DeleteChange
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import com.jalvolor.models.UpdateChange
import app.domain.DeleteDealsResult
import app.files.FileUploadStatus
import app.files.LinkedFile
import kotlinx.coroutines.flow.Flow
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import response.ApiResponse
import response.FailureResponse
import response.SuccessResponse
import java.io.File

/**
 * The change source passed to the base class is resolved from DI right away, while the fields
 * below are resolved lazily on first use.
 */
class PdFileRepository(di: DI) : BaseEntityRepository<Long, LinkedFile>(
    di,
    changesDataSource = di.direct.instance<EntityChangeLocalDataSource<Long>>()
) {
    companion object
    /**
     * Fired after each local create so that pending changes get pushed.
     */
    val changesTrigger: ChangesTrigger by instance()
    val transactionManager: JalvolorTransactionManager by instance()
    private val localEntityChangeDataSource: EntityChangeLocalDataSource<Long> by instance()
    private val localDealDatasource: DealLocalDatasource by instance()
    private val localPersonDatasource: PersonLocalDatasource by instance()
    private val localActivityDataSource: PdActivitiesLocalDatasource by instance()
    private val localPdFileDatasource: PdFileLocalDataSource by instance()
    private val remotePdFileDatasource: PdFileRemoteDataSource by instance()
    private val deviceFileDataSource: DeviceFileDataSource by instance()
    private val localOrganizationDatasource: OrganizationLocalDatasource by instance()

    override val entityType = AnalyticsEntityType.FILE

    /**
     * Fills each link's local id from the server id held in its data. A link whose record isn't
     * stored locally gets a null id. The file is then written back, so its own local id must be
     * set first, as syncUpdate does.
     */
    private fun resolveReferences(pdFile: LinkedFile) {
        pdFile.activityId?.id = pdFile.activityId?.data?.let { localActivityDataSource.getActivityByJalvolorId(it)?.id }
        pdFile.dealId?.id = pdFile.dealId?.data?.let { localDealDatasource.getByRemoteId(it)?.localId }
        pdFile.orgId?.id = pdFile.orgId?.data?.let { localOrganizationDatasource.getByRemoteId(it)?.id }
        pdFile.personId?.id = pdFile.personId?.data?.let { localPersonDatasource.findByRemoteId(it)?.id }
        localPdFileDatasource.updatePdFile(pdFile)
    }

    /**
     * Steps run in this order: the row is deleted, then the device copy unless the id is the
     * local-only marker, then a change is recorded. A file with a server id in data gets a
     * DeleteChange queued. A file known only by its local id has a CreateChange applied instead.
     */
    suspend fun removeFile(pdFile: LinkedFile) {
        pdFile.id?.let { localPdFileDatasource.deleteById(it) }

        // -500 marks a file that is kept only locally for an activity
        if (pdFile.id != -500L){
            deviceFileDataSource.deleteFile(pdFile)
        }
        val localLocalId = pdFile.id
        val localJalvolorId = pdFile.data
        if (localJalvolorId != null) {
            localEntityChangeDataSource.saveChange(DeleteChange(AnalyticsEntityType.FILE, localJalvolorId))
        } else if (localLocalId != null) {
            localEntityChangeDataSource.applyChange(CreateChange(AnalyticsEntityType.FILE, localLocalId))
        }
    }

    /**
     * The device source supplies the target path, and the remote source fills it when nothing
     * exists there yet. The result is null when no path comes back or when the file is still
     * missing after the download.
     */
    suspend fun getLocalFile(pdFile: LinkedFile): File? {
        val path = deviceFileDataSource.downloadFile(pdFile)
        if(path == null) {
            return null
        }
        else {
            path.let {
                if (it.exists() == false) {
                    remotePdFileDatasource.downloadFile(pdFile = pdFile  , file = it)

                }
            }
            return path.takeIf {it.exists() }
        }

    }

    /**
     * Only description and name are compared. A field cleared to null is reported as an empty
     * string, so name "a.pdf" changed to null gives "name" → "".
     */
    override suspend fun diffFields(newValue: LinkedFile, existingModel: LinkedFile): Map<String, String> {
        val changedFields = HashMap<String, String?>()
        if (newValue.description != existingModel.description) {
            changedFields["description"] = newValue.description
        }
        if (newValue.name != existingModel.name) {
            changedFields["name"] = newValue.name
        }
        return changedFields.mapValues { it.value.orEmpty() }
    }

    suspend fun countFilesInDirectory(path: String): Int? {
        return deviceFileDataSource.getFileSizeForPath(path)
    }

    suspend fun getFilesForActivity(activityId: Long): Flow<LinkedFile?> {
        return localPdFileDatasource.observeByActivityId(activityId = activityId)
    }

    suspend fun getFileByLocalId(localId: Long): LinkedFile? {
        return localPdFileDatasource.getByLocalIdOrNull(localId)
    }

    suspend fun observeFilesForLocalId(localId: Long): Flow<LinkedFile?> {
      return localPdFileDatasource.observeByLocalId(localId)
    }

    suspend fun getFilesForEntity(entityLocalId: Long, entityType: AnalyticsEntityType): List<LinkedFile> {
        return localPdFileDatasource.getForEntity(entityLocalId, entityType)
    }

    /**
     * Links on a file from the server hold server ids in data. Each one is mapped to the local
     * record's id before insertion, and a link to a record not stored locally keeps a null id.
     */
    override suspend fun writeEntity(entity: LinkedFile) {
            entity.activityId?.id = entity.activityId?.data?.let { localActivityDataSource.getActivityByRemoteId(it)?.id }
            entity.dealId?.id = entity.dealId?.data?.let { localDealDatasource.findByJalvolorId(it)?.localId }
            entity.orgId?.id = entity.orgId?.data?.let { localOrganizationDatasource.getByJalvolorId(it)?.id }
            entity.personId?.id = entity.personId?.data?.let { localPersonDatasource.getByJalvolorId(it)?.id }

            localPdFileDatasource.insertAndGetId(entity)

    }

    /**
     * A file without a server id is marked as registered for upload, and its device copy is
     * fetched first. The id from insertAndGetId is returned unchanged, even when it is not
     * positive.
     */
    suspend fun uploadFile(pdFile: LinkedFile): Long {
        pdFile.data ?: run {
            // File is not available on the server yet, so use the downloaded file for uploading
            pdFile.fileUploadStatus = FileUploadStatus.FILE_UPLOAD_STATUS_REGISTERED_FOR_UPLOAD
            deviceFileDataSource.downloadFile(pdFile)
        }

            val fileLocalID = localPdFileDatasource.insertAndGetId(pdFile)
            // A non-positive id counts as a failed insert, so no change is queued for it. A file
            // that already has a server id is only stored and gets no change either.
            if (fileLocalID > 0) {
                pdFile.data ?: localEntityChangeDataSource.saveChange(CreateChange(AnalyticsEntityType.FILE, fileLocalID))
            }
            changesTrigger.trigger()
            return fileLocalID

    }


    /**
     * With localFileForActivity set, the id becomes -500, the marker that removeFile checks.
     * Otherwise each linked entity that is present becomes a reference by local id with no server
     * id, which syncCreate resolves later. changesTrigger fires inside uploadFile and once more
     * here.
     */
    suspend fun prepareAndUploadFile(pdFile: LinkedFile, localFileForActivity: Boolean): Long {
            if (localFileForActivity) {
                pdFile.id = -500L
            } else {
                // Reference the linked entities by their local ids
                pdFile.deal?.localId?.let { pdFile.dealId = reference(it) }
                pdFile.activity?.id?.let { pdFile.activityId = reference(it) }
                pdFile.organization?.id?.let { pdFile.orgId = reference(it) }
                pdFile.person?.id?.let { pdFile.personId = reference(it) }
            }
            val localFileId = uploadFile(pdFile = pdFile)
            changesTrigger.trigger()
            return localFileId

    }
    /**
     * Applies the same server-to-local mapping as writeEntity to a whole batch, which is then
     * upserted in one call. Links that are absent stay absent.
     */
    suspend fun syncFileReferences(list: List<LinkedFile>) {
        list.forEach { file ->
            file.activityId?.let { file.activityId?.id = file.activityId?.data?.let { localActivityDataSource.getActivityByRemoteId(it)?.id } }
            file.dealId?.let { file.dealId?.id = file.dealId?.data?.let { localDealDatasource.findByJalvolorId(it)?.localId } }
            file.orgId?.let { file.orgId?.id = file.orgId?.data?.let { localOrganizationDatasource.getByJalvolorId(it)?.id } }
            file.personId?.let { file.personId?.id = file.personId?.data?.let { localPersonDatasource.getByJalvolorId(it)?.id } }

        }
        localPdFileDatasource.upsertAll(list)

    }

    override fun prepareEntity(entity: LinkedFile) {
        entity.isActive = false
    }

    override suspend fun getByLocalId(localId: Long): LinkedFile? {
       return localPdFileDatasource.getByLocalIdOrNull(localId)
    }

    /**
     * The candidates are all stored files minus those that removeChangedEntities drops because of
     * pending file changes. The result pairs the total row count, taken before deleting, with the
     * number of files deleted: 10 rows and 3 candidates give (10, 3).
     */
    override suspend fun deleteInactiveEntities(hardDeleteTimestampInMilliseconds: Long?): DeleteDealsResult? {
        val existingFiles = localPdFileDatasource.getAll()
        val filesToDelete = removeChangedEntities(existingFiles, localEntityChangeDataSource.getPendingChanges(AnalyticsEntityType.FILE))

        if (filesToDelete.isEmpty()) return null
        val markedDeleted = localPdFileDatasource.count()

        // All deletions run in one transaction, so they are committed together.
        transactionManager.runInTransaction {
            filesToDelete.forEach { deletedFile ->
                deletedFile.id?.let { localPdFileDatasource.deleteById(it) }
            }
        }
        return DeleteDealsResult(markedDeleted, filesToDelete.size)

    }

    override fun syncCreate(change: CreateChange<Long>): ApiResponse {
        // A change whose local row no longer exists fails right away.
        val fileToSync = localPdFileDatasource.getByLocalIdOrNull(change.entityLocalId) ?: return FailureResponse
        fileToSync.file = deviceFileDataSource.getLocalFile(fileToSync)

        // The server only knows its own ids, so each reference's local id is swapped for the
        // linked record's Jalvolor id. A reference whose local record is missing ends up with
        // data = null.
        fileToSync.activityId?.data = fileToSync.activityId?.id?.let { localActivityDataSource.getActivityByLocalId(it)?.jalvolorId }
        fileToSync.dealId?.data = fileToSync.dealId?.id?.let {  localDealDatasource.getByLocalId(it)?.jalvolorId }
        fileToSync.orgId?.data = fileToSync.orgId?.id?.let { localOrganizationDatasource.getByLocalIdSync(it)?.jalvolorId }
        fileToSync.personId?.data = fileToSync.personId?.id?.let { localPersonDatasource.getPersonByLocalId(it)?.jalvolorId }


        if (fileToSync.file == null) {
            // No local file to upload, so only the entry is stored
            localPdFileDatasource.updatePdFile(fileToSync)



            return SuccessResponse
        }
        // On success the server's record takes over the local row. It gets the local file id and
        // each link's local id copied from the local record, is marked as uploaded and is written
        // back. The response is returned as is, whether it succeeded or failed.
        val fileUploadResponse = remotePdFileDatasource.addFile(fileToSync)

        fileUploadResponse.data?.run {
            id = fileToSync.id
            activityId?.id = fileToSync.activityId?.id
            dealId?.id = fileToSync.dealId?.id
            orgId?.id = fileToSync.orgId?.id
            personId?.id = fileToSync.personId?.id
            productId?.id = fileToSync.productId?.id
            fileUploadStatus = FileUploadStatus.FILE_UPLOAD_STATUS_UPLOAD_SUCCESSFUL
            localPdFileDatasource.updatePdFile(this)
        }

        return fileUploadResponse
    }

    /**
     * Deletes the file on the server by its server id and returns the response without storing
     * anything locally.
     */
    override fun syncDelete(change: DeleteChange<Long>): ApiResponse {
        return remotePdFileDatasource.getFileDownload(change.entityJalvolorId)    }

    /**
     * Looks up the local row by server id and sends it to the server. The server's version is
     * stored under the same local id after its links are mapped back by resolveReferences. A
     * missing local row gives FailureResponse.
     */
    override fun syncUpdate(change: UpdateChange<Long>): ApiResponse {
        val pdFileFromDb = localPdFileDatasource.getByRemoteId(change.entityJalvolorId)
            ?: return FailureResponse
        val response = remotePdFileDatasource.updateFile(pdFileFromDb)
        response.data?.let { updatedFile ->
            updatedFile.id = pdFileFromDb.id
            resolveReferences(updatedFile)
        }

        return response
    }

    /**
     * A link to an entity by its local id, as the file's link fields take it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun reference(localId: Long): SyncableItem<Long> = ModelData(localId, null) as SyncableItem<Long>
}
