/*
 * Gson model of one organization duplicate match, convertible to a Suggestion.
 */
package com.jalvolor.commonfeatures.business.duplicatecheck

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.Suggestion

class DuplicateMatch {
    @Expose
    @SerializedName("id")
    var matchId: Long? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("details")
    var details: OrganizationDetails? = null

    /**
     * A missing id becomes remoteId 0, but a missing address stays a null subtitle, not an empty
     * string.
     */
    fun toCandidate(): Suggestion {
        return Suggestion(
            title = title.orEmpty(),
            subTitle = details?.orgAddress,
            remoteId = matchId ?: 0
        )
    }
}
