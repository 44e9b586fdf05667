/*
 * Lead variant of LabelsUpdated; its name lead.label_applied matches the name LeadLabelApplied
 * uses.
 */
package com.jalvolor.analytics.event.labels

class LeadLabelUpdated(oldCount: Int, newCount: Int, context: String) :
    LabelsUpdated(
        name = "lead.label_applied",
        oldCount = oldCount,
        newCount = newCount,
        context = context
    )
