/*
 * Gson-mapped record of one possible duplicate: id, title, picture URL and nested PersonContact
 * details, each left null when its key is absent.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DuplicateCandidate {
    @Expose
    @SerializedName("id")
    var id: Long? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("picture_128_url")
    var pictureUrl: String? = null

    @Expose
    @SerializedName("details")
    var details: PersonContact? = null
}
