/*
 * Gson-mapped contact details of a duplicate candidate, combined into one display line.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PersonContact {
    @Expose
    @SerializedName("email")
    var email: String? = null

    @Expose
    @SerializedName("phone")
    var phone: String? = null

    /**
     * Phone "555" with email "a@b" gives "555 a@b"; a null or empty phone gives just the email, or
     * "" without one.
     */
    fun getDisplayName(): String {
        return if (phone.isNullOrEmpty()) {
            email.orEmpty()
        } else "$phone ${email.orEmpty()}"
    }
}
