/*
 * Turns a PdFileEntity into a LinkedFile by copying its fields, wrapping each related id in
 * ModelData while leaving the related objects null, and marking the file as already uploaded.
 */
package com.jalvolor.retrofit.datasource

import app.files.FileUploadStatus
import app.files.LinkedFile
import com.jalvolor.models.ModelData
import core.datetime.JalvolorDateTime
import jalvolor.files.PdFileEntity

internal fun PdFileEntity.asPdFile() = LinkedFile(data = ModelData(id)).apply {
	name = this@asPdFile.name
	fileName = this@asPdFile.fileName
	fileType = this@asPdFile.fileType
	fileSize = this@asPdFile.fileSize
	url = this@asPdFile.url
	userId = this@asPdFile.userId
	deal = null
	dealId = ModelData(this@asPdFile.dealId)
	person = null
	personId = ModelData(this@asPdFile.personId)
	organization = null
	orgId = ModelData(this@asPdFile.orgId)
	activity = null
	activityId = ModelData(this@asPdFile.activityId)
	productId = ModelData(this@asPdFile.productId)
	emailMessageId = this@asPdFile.mailMessageId
	logId = this@asPdFile.logId?.toInt()
	// A missing add time falls back to the current time, and updateTime then falls back to this
	// addTime, so addTime must be assigned first.
	addTime =
		JalvolorDateTime.fromJavaDate(this@asPdFile.addTime)?.timeInSeconds ?: JalvolorDateTime.now().timeInSeconds
	updateTime =
		JalvolorDateTime.fromJavaDate(this@asPdFile.updateTime)?.timeInSeconds ?: this.addTime
	isActive = this@asPdFile.activeFlag
	isInline = this@asPdFile.inlineFlag
	remoteLocation = this@asPdFile.remoteLocation
	remoteId = this@asPdFile.remoteId
	description = this@asPdFile.description
	// Every mapped file gets the successful upload status, whatever the entity holds.
	fileUploadStatus = FileUploadStatus.FILE_UPLOAD_STATUS_UPLOAD_SUCCESSFUL
}
