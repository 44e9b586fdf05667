package visibility

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One "visible to" level that a deal, lead, person or organization can take. Its icon and label
 * follow from the id (getVisibleToResId, getVisibleToLabel); the record stores the id as its
 * visibleTo.
 */
data class CustomFieldVisibilityOption(
    @SerializedName("id")
    @Expose
    val id: Int?
) : Serializable
