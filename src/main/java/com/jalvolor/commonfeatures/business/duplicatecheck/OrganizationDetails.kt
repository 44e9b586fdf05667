/*
 * Gson model for organization details, carrying only the address read from org_address.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrganizationDetails {
    @Expose
    @SerializedName("org_address")
    var orgAddress: String? = null
}
