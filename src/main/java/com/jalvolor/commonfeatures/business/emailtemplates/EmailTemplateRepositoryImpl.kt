/*
 * Serves templates to UserRemoteSource callers through the API, mapping each DTO to Activity2. A
 * missing data envelope and an HTTP error status both yield null.
 */
package com.jalvolor.commonfeatures.business.emailtemplates

import com.jalvolor.models.Activity2
import app.filters.UserRemoteSource
import retrofit2.HttpException

class EmailTemplateRepositoryImpl(
    private val api: EmailTemplateApi,
) : UserRemoteSource {

    override suspend fun getUser(id: Long): Activity2? =
        try {
            api.getTemplateContent(id).data?.toTemplate()
        } catch (e: HttpException) {
            null
        }

    override suspend fun fetchTemplates(): List<Activity2>? =
        try {
            api.listTemplates().data?.map { it.toTemplate() }
        } catch (e: HttpException) {
            null
        }
}
