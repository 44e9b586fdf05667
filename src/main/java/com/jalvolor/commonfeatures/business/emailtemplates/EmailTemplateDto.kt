/*
 * Gson model of one email template as the server sends it. Every field is nullable, so a missing
 * JSON key stays null. toTemplate copies each field into Activity2 unchanged.
 */
package com.jalvolor.commonfeatures.business.emailtemplates

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EmailTemplateDto {
    @Expose
    @SerializedName("id")
    var id: Long? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("content")
    var content: String? = null

    @Expose
    @SerializedName("subject")
    var subject: String? = null

    @Expose
    @SerializedName("order_nr")
    var orderNr: Int? = null

    @Expose
    @SerializedName("user_id")
    var userId: Long? = null

    @Expose
    @SerializedName("has_attachments")
    var hasAttachments: Boolean? = null

    @Expose
    @SerializedName("owner_name")
    var ownerName: String? = null
}
