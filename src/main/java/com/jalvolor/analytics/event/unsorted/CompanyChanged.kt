package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

/**
 * Unsorted event
 */
internal class CompanyChanged(
    @Expose
    @SerializedName("nr_of_companies")
    private val nrOfCompanies: Int,
) :
    BaseEvent("company.switched")
