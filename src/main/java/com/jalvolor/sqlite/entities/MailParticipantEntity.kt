/*
 * Gson-mapped participant of a message: its address and name, plus optional ids of a linked person
 * and user.
 */
package com.jalvolor.sqlite.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MailParticipantEntity {
    @Expose
    @SerializedName("email_address")
    var email: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("linked_person_id")
    var personId: Long? = null

    @Expose
    @SerializedName("linked_user_id")
    var userId: Long? = null
}
