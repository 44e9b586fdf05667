/*
 * Holds an optional description and name that Gson writes to JSON. By default Gson drops null
 * fields.
 */
package jalvolor.files

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdatePdFileEntity(
    @SerializedName("description")
    @Expose
    private val description: String?,
    @SerializedName("name")
    @Expose
    private val name : String?
)
