/*
 * Lists the kinds of detail screen. Gson writes each one as its lowercase serialized name, for
 * example Person becomes person.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.SerializedName

enum class DetailView {
    @SerializedName("lead")
    Lead,

    @SerializedName("deal")
    Deal,

    @SerializedName("person")
    Person,

    @SerializedName("organization")
    Organization
}
