/*
 * Deal variant of the sealed LabelsUpdated event, fixing its name to deal.label_applied.
 */
package com.jalvolor.analytics.event.labels

class DealLabelUpdated(oldCount: Int, newCount: Int, context: String) :
    LabelsUpdated(
        name = "deal.label_applied",
        oldCount = oldCount,
        newCount = newCount,
        context = context
    )
