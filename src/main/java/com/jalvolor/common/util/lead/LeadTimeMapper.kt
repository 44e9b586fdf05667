package com.jalvolor.common.util.lead

import com.jalvolor.common.gson.UtcDateTypeAdapter

/**
 * Turns the leads API's UTC times (ISO-8601, e.g. 2024-05-01T10:15:30.000Z) into epoch millis for
 * Lead.addTime and updateTime; a missing or unreadable time gives 0.
 */
class LeadTimeMapper {
    fun toTimestamp(time: String?): Long =
        time?.let { UtcDateTypeAdapter.parseDateOrNull(it)?.time } ?: 0L
}
