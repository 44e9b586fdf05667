package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Json model class that represents person_id.
 */
class PersonIdRequestBody(

    @Expose
    @SerializedName("person_id")
    private val personId: Long?
)
