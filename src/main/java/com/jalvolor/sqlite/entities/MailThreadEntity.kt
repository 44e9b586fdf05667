/*
 * Holds a mail thread's id, org ids and deal id, which Gson reads from and writes to JSON under
 * the snake_case keys shown.
 */
package com.jalvolor.sqlite.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MailThreadEntity {
    @Expose
    @SerializedName("id")
    var id: Long? = null

    @Expose
    @SerializedName("org_ids")
    var orgIds: Array<Long?>? = null

    @Expose
    @SerializedName("deal_id")
    var dealId: Long? = null

}
