/*
 * Holds one file record as Gson reads it from JSON. Each property is bound to a snake_case key
 * through @SerializedName. @Expose keeps that property when Gson is built to skip unannotated
 * fields. The record has no behaviour of its own, only the values taken from the payload.
 */
package jalvolor.files

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Gson fills fields by reflection and ignores Kotlin nullability, so a key missing from the JSON
 * can still leave null in a non-null property such as cid or url. The nullable properties mark
 * links to a deal, person, organisation, product, activity or mail that a record may lack. addTime
 * and updateTime are parsed with the date format the Gson instance is set up with.
 */
data class PdFileEntity(
    @SerializedName("active_flag")
    @Expose
    val activeFlag: Boolean?,
    @SerializedName("activity_id")
    @Expose
    val activityId: Long?,
    @SerializedName("add_time")
    @Expose
    val addTime: Date,
    @SerializedName("cid")
    @Expose
    val cid: String,
    @SerializedName("deal_id")
    @Expose
    val dealId: Long?,
    @SerializedName("deal_name")
    @Expose
    val dealName: String?,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("file_name")
    @Expose
    val fileName: String,
    @SerializedName("file_size")
    @Expose
    val fileSize: Long,
    @SerializedName("file_type")
    @Expose
    val fileType: String,
    @SerializedName("id")
    @Expose
    val id: Long,
    @SerializedName("inline_flag")
    @Expose
    val inlineFlag: Boolean?,
    @SerializedName("log_id")
    @Expose
    val logId: Long?,
    @SerializedName("mail_message_id")
    @Expose
    val mailMessageId: Long?,
    @SerializedName("mail_template_id")
    @Expose
    val mailTemplateId: Long?,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("org_id")
    @Expose
    val orgId: Long?,
    @SerializedName("org_name")
    @Expose
    val orgName: String?,
    @SerializedName("person_id")
    @Expose
    val personId: Long?,
    @SerializedName("person_name")
    @Expose
    val personName: String?,
    @SerializedName("product_id")
    @Expose
    val productId: Long?,
    @SerializedName("product_name")
    @Expose
    val productName: String?,
    @SerializedName("remote_id")
    @Expose
    val remoteId: String,
    @SerializedName("remote_location")
    @Expose
    val remoteLocation: String,
    @SerializedName("s3_bucket")
    @Expose
    val s3Bucket: String,
    @SerializedName("update_time")
    @Expose
    val updateTime: Date?,
    @SerializedName("url")
    @Expose
    val url: String,
    @SerializedName("user_id")
    @Expose
    val userId: Long
)
