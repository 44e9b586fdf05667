/*
 * Gson pair of a person id and that person's primary flag.
 */
package app.activity2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Participant(
    @Expose
    @SerializedName("person_id")
    var personId: Int,
    @Expose
    @SerializedName("primary_flag")
    var primaryFlag: Boolean
)
