/*
 * Gson response model of a file record in which every field is nullable and stays null when its
 * key is missing; FileResponse.toAttachment copies these fields into an EmailAttachment.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FileResponse {

    @Expose
    @SerializedName("id")
    val id: Long? = null

    @Expose
    @SerializedName("url")
    val url: String? = null

    @Expose
    @SerializedName("file_name")
    val fileName: String? = null

    @Expose
    @SerializedName("file_type")
    val fileType: String? = null

    @Expose
    @SerializedName("file_size")
    val fileSize: Long? = null

    /**
     * Filled from the JSON key remote_id despite its property name, and copied as is into the
     * attachment's cleanName.
     */
    @Expose
    @SerializedName("remote_id")
    val cleanName: String? = null

    @Expose
    @SerializedName("comment")
    val comment: String? = null

    @Expose
    @SerializedName("active_flag")
    val active: Boolean? = null

    @Expose
    @SerializedName("inline_flag")
    val inline: Boolean? = null

    @Expose
    @SerializedName("company_id")
    val companyId: Int? = null

    /**
     * Read from the JSON key name, while fileName comes from file_name.
     */
    @Expose
    @SerializedName("name")
    val originalName: String? = null
}
