/*
 * Converts between the stored file row and the LinkedFile domain model, either one object at a
 * time or mapped over whole lists. The row keeps only local ids for linked records, so those ids
 * are wrapped into ModelData on the way out and unwrapped on the way back.
 */
package com.jalvolor.room.datasources

import com.jalvolor.models.ModelData
import app.activity4.FileRoom
import app.files.LinkedFile

/**
 * Only the file's own ModelData gets a remote id; the deal, person, org, product and activity
 * links get null there because only their local ids are read.
 */
fun FileRoom.toPdFile(): LinkedFile =
    LinkedFile(
        data = ModelData(localId, jalvolorId),
        name = name,
        fileName = fileName,
        fileType = fileType,
        fileSize = fileSize,
        url = url,
        userId = userLocalId,
        dealId = ModelData(dealLocalId, null),
        personId = ModelData(personLocalId, null),
        orgId = ModelData(orgLocalId, null),
        productId = ModelData(productLocalId, null),
        emailMessageId = emailMessageLocalId,
        activityId = ModelData(activityLocalId, null),
        logId = logId?.toInt(),
        addTime = addTime,
        updateTime = updateTime,
        isActive = isActive,
        isInline = inlineFlag,
        remoteLocation = remoteLocation,
        remoteId = remoteId,
        description = description,
        fileUploadStatus = fileUploadStatus
    )

fun List<FileRoom>.toPdFiles(): List<LinkedFile> = this.map { it.toPdFile() }

/**
 * Nullable fields get defaults here: isActive becomes true, isInline false, and addTime and
 * updateTime 0, so a file with no addTime is stored with 0.
 */
fun LinkedFile.toEntity(): FileRoom = FileRoom(
    localId = id,
    isActive = isActive ?: true,
    activityLocalId = activityId?.id,
    addTime = addTime ?: 0,
    dealLocalId = dealId?.id,
    description = description,
    emailMessageLocalId = emailMessageId,
    fileName = fileName,
    fileSize = fileSize,
    fileType = fileType,
    jalvolorId = jalvolorId,
    inlineFlag = isInline ?: false,
    logId = logId?.toLong(),
    name = name,
    orgLocalId = orgId?.id,
    personLocalId = personId?.id,
    productLocalId = productId?.id,
    remoteId = remoteId,
    remoteLocation = remoteLocation,
    updateTime = updateTime ?: 0,
    url = url,
    userLocalId = userId,
    fileUploadStatus = fileUploadStatus,
)

fun List<LinkedFile>.toEntities(): List<FileRoom> = this.map { it.toEntity() }
