/*
 * Pipeline visibility of a field: FieldModel treats a missing showInAll as true and uses ids as
 * the pipeline list.
 */
package app.fields

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PipelineVisibility {

    @SerializedName("pipeline_ids")
    @Expose
    val ids: List<Long> = listOf()

    @SerializedName("show_in_all")
    @Expose
    var showInAll: Boolean? = null
        private set

}
