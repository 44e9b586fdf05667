/*
 * Retrofit suspend endpoints for email templates: one lists all templates, the other fetches a
 * single template's content by its numeric id into the path.
 */
package com.jalvolor.commonfeatures.business.emailtemplates

import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface EmailTemplateApi {
    @GET("mailbox/mailTemplates")
    suspend fun listTemplates(): SimpleListResponse<EmailTemplateDto>

    @GET("mailbox/mailTemplates/{id}/content")
    suspend fun getTemplateContent(@Path("id") id: Long): SingleItemResponse<EmailTemplateDto>
}
