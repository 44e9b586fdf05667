package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealIdRequestBody {

    /**
     * Private and only null here; Gson drops null fields unless serializeNulls is on.
     */
    @Expose
    @SerializedName("deal_id")
    private var dealId: Long? = null
}
