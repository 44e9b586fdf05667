/*
 * Serves FileRemoteSource through Retrofit: a status check, streaming a download into a local
 * File, uploading a file and updating its metadata. addFile picks the route from fileType: types
 * containing "amr" go to the converter service with a request for m4a, and all others go to a
 * direct multipart upload that carries the related ids. Both upload routes map the returned
 * PdFileEntity with asPdFile. Most requests run synchronously with execute(), and caught failures
 * are logged to CrashReporter and, where a value is returned, reported as a failure result.
 */
package com.jalvolor.retrofit.datasource

import analytics3.CrashReporter
import api3.FileApi
import api3.FileConverterService
import app.api.response.SingleItemResponse
import app.files.LinkedFile
import app.filters.FileRemoteSource
import com.jalvolor.common.util.safeCallSync
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import jalvolor.files.PdFileEntity
import jalvolor.files.UpdatePdFileEntity
import response.ApiResponse
import response.FailureResponse
import response.ResponseResultWrapper
import response.ResponseResultWrapperWithData
import retrofit2.HttpException
import retrofit2.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class PdFileRemoteDataSource(
	private val api: FileApi,
	private val converterApi: FileConverterService,
) : FileRemoteSource {

	/**
	 * Success means a 2xx or a 410 code, so a 404 yields (false, 404), and an exception while
	 * executing yields FailureResponse.
	 */
	override fun getFileDownload(pdFileId: Long): ApiResponse =
		try {
			api.getFileStatus(pdFileId)
				.execute()
				.let { response ->
					// 410 (Gone) is treated as success
					val isSuccess = response.code() == 410 || response.isSuccessful

					ResponseResultWrapper(isSuccess, response.code())
				}
		} catch (tr: Exception) {
			CrashReporter.logError(tr)
			FailureResponse
		}

	override suspend fun downloadFile(
		pdFile: LinkedFile,
		file: File,
	) {
		try {
			// A file without an id is skipped with no request, and the target file is left
			// untouched.
			pdFile.id?.let { id ->
				val responseBody = api.downloadFile(id)
				var inputStream: InputStream? = null
				var output: FileOutputStream? = null
				try {
					val buffer = ByteArray(4096) { 0 }
					inputStream = responseBody.byteStream()
					output = FileOutputStream(file)
					// Copies the body in 4096-byte chunks until read returns -1, and flushes once
					// at the end of the stream.
					while (true) {
						val read: Int = inputStream.read(buffer)
						if (read == -1) {
							output.flush()
							break
						}
						output.write(buffer, 0, read)
					}
				} catch (ioe: IOException) {
					// read/write failures end the download, are logged, and leave no partial file behind
					CrashReporter.logError(ioe)
					// The partial file is removed only when the output stream was opened, so an
					// error before that leaves the target file as it was.
					if (output != null) {
						output.close()
						file.delete()
					}
				} finally {
					inputStream?.close()
					output?.close()
				}
			}
		} catch (tr: Exception) {
			CrashReporter.logError(tr)
		}
	}

	override fun addFile(pdFile: LinkedFile): ResponseResultWrapperWithData<LinkedFile> {
		// Only HttpException and IOException become a failure result here; a missing pdFile.file makes
		// requireNotNull throw IllegalArgumentException, which reaches the caller.
		return try {
			// For example, fileType "audio/amr" takes the converter path, while "audio/mp4" or a
			// null fileType goes to uploadFile.
			if (pdFile.fileType?.contains("amr") == true)
				convertAndUpload(pdFile)
			else
				uploadFile(pdFile)
		} catch (ex: HttpException) {
			CrashReporter.logError(ex)
			ResponseResultWrapperWithData(false, -1, null, emptyList())
		} catch (ex: IOException) {
			CrashReporter.logError(ex)
			ResponseResultWrapperWithData(false, -1, null, emptyList())
		}
	}

	override fun updateFile(pdFile: LinkedFile): ResponseResultWrapperWithData<LinkedFile> {
		try {
			val body = UpdatePdFileEntity(
				description = pdFile.description,
				name = pdFile.name
			)
			// requireNotNull sits inside the try, so a LinkedFile without an id is logged and
			// returns the failure result.
			val response = api.updateFile(requireNotNull(pdFile.id), body).execute()

			// The success flag and status code come from the body, not from the HTTP response, so
			// a missing body, as Retrofit gives for error codes, yields (false, -1, null).
			val data = response.body()
			return ResponseResultWrapperWithData(
				data?.success ?: false,
				data?.statusCode ?: -1,
				data?.data?.asPdFile(),
				emptyList()
			)

		} catch (ex: Exception) {
			CrashReporter.logError(ex)
			return ResponseResultWrapperWithData(false, -1, null, emptyList())
		}
	}

	/**
	 * The defaults ask the converter to turn amr into m4a and tag the upload as audio, and addFile
	 * relies on them.
	 */
	private fun convertAndUpload(
		pdFile: LinkedFile,
		originalMime: String = "amr",
		desiredMime: String = "m4a",
		addedFrom: String = "audio",
	): ResponseResultWrapperWithData<LinkedFile> {
		val convertedFile = requireNotNull(pdFile.file)
		val requestBody = convertedFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
		val convertedFilePart =
			MultipartBody.Part.createFormData("file", pdFile.name ?: convertedFile.name, requestBody)

		// If activityId or its data is null, calling toString on the null value sends the text
		// "null" as the activity id.
		val activityId = pdFile.activityId?.data.toString()
		return converterApi
			.convertFile(
				convertedFilePart,
				activityId.toRequestBody(MultipartBody.FORM),
				originalMime.toRequestBody(MultipartBody.FORM),
				desiredMime.toRequestBody(MultipartBody.FORM),
				"0".toRequestBody(MultipartBody.FORM),
				addedFrom.toRequestBody(MultipartBody.FORM)
			)
			.execute()
			.let {
				// The converter's status and body are the result of convertAndUpload.
				ResponseResultWrapperWithData(it.isSuccessful, it.code(), it.body()?.data?.asPdFile(), emptyList())
			}
	}

	private fun uploadFile(pdFile: LinkedFile): ResponseResultWrapperWithData<LinkedFile> {
		val fileToUpload = requireNotNull(pdFile.file)
		val fileBodyPart = MultipartBody.Part.createFormData(
			"file",
			pdFile.name ?: fileToUpload.name,
			fileToUpload.asRequestBody("multipart/form-data".toMediaTypeOrNull())
		)

		// A null response from safeCallSync is reported as (false, -1, null).
		return safeCallSync("files") {
			executeUpload(fileBodyPart, pdFile)
		}.let { response ->
			val isSuccess = response?.isSuccessful ?: false

			ResponseResultWrapperWithData(
				isSuccess,
				response?.code() ?: -1,
				response?.body()?.data?.asPdFile(),
				emptyList()
			)
		}
	}

	/**
	 * Each related id becomes a form part only when it is present, and absent ids are passed to
	 * uploadFile as null.
	 */
	private fun executeUpload(fileBodyPart: MultipartBody.Part, pdFile: LinkedFile): Response<SingleItemResponse<PdFileEntity>> {
		val dealId = pdFile.dealId?.data?.toString()?.toRequestBody(MultipartBody.FORM)
		val personId = pdFile.personId?.data?.toString()?.toRequestBody(MultipartBody.FORM)
		val organizationId = pdFile.orgId?.data?.toString()?.toRequestBody(MultipartBody.FORM)
		val productId = pdFile.productId?.data?.toString()?.toRequestBody(MultipartBody.FORM)
		val activityId = pdFile.activityId?.data?.toString()?.toRequestBody(MultipartBody.FORM)

		return api.uploadFile(fileBodyPart, dealId, personId, organizationId, productId, activityId).execute()
	}

	companion object

}
