/*
 * Maps one mail attachment to and from JSON with Gson. Every property is nullable and exposed, so
 * a key missing from the input leaves its property null.
 */
package com.jalvolor.sqlite.entities.mail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MailAttachmentEntity {
    @Expose @SerializedName("id") var id: Long? = null
    @Expose @SerializedName("file_name") var fileName: String? = null
    @Expose @SerializedName("file_type") var fileType: String? = null
    @Expose @SerializedName("file_size") var fileSize: Long? = null
    @Expose @SerializedName("url") var url: String? = null
    @Expose @SerializedName("inline_flag") var inline: Boolean? = null
    /**
     * Bound to the remote_id key rather than a name key; toMailAttachment copies it into cleanName
     * unchanged.
     */
    @Expose @SerializedName("remote_id") var cleanName: String? = null
    @Expose @SerializedName("comment") var comment: String? = null
    @Expose @SerializedName("active_flag") var active: Boolean? = null
    @Expose @SerializedName("company_id") var companyId: Int? = null
    @Expose @SerializedName("name") var originalName: String? = null
}
