/*
 * Event under "overdue_list.opened" with two required counts, for activities and for deals,
 * exposed as "activities_count" and "deals_count".
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class OverdueListOpened(@Expose @SerializedName("activities_count") private val activitiesCount: Int,
                        @Expose @SerializedName("deals_count") private val dealsCount: Int) : BaseEvent("overdue_list.opened")
