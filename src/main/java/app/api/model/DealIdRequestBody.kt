package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealIdRequestBody(dealId: Long? = null) {

    /**
     * Private and null unless given to the constructor; Gson drops null fields unless serializeNulls is on.
     */
    @Expose
    @SerializedName("deal_id")
    private var dealId: Long? = dealId
}
