package com.jalvolor.retrofit.mapper

import app.lead2.LeadLabel
import app.lead.LeadLabel as LeadLabelEntity

/**
 * The labels of the leadLabels answer to LeadLabel models (not yet stored: no local id); a label
 * without a name is left out.
 */
class LeadLabelMapper {

    fun map(labels: List<LeadLabelEntity>): List<LeadLabel> = labels.mapNotNull { label ->
        label.name?.let { LeadLabel(localId = null, jalvolorId = label.id, name = it, color = label.color.orEmpty()) }
    }
}
