package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The file's name is read from "clean_name".
 */
class FileInfoResponse {
    /**
     * Jalvolor file id
     */
    @Expose
    @SerializedName("id")
    val jalvolorId: Long? = null

    /**
     * Kept as the raw "add_time" string, not parsed into a date.
     */
    @Expose
    @SerializedName("add_time")
    val addTime: String? = null

    /**
     * Name of the file
     */
    @Expose
    @SerializedName("clean_name")
    val name: String? = null

    /**
     * Size of the file
     */
    @Expose
    @SerializedName("file_size")
    val fileSize: Long? = null
}
