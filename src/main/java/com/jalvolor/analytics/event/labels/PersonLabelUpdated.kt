/*
 * Person variant of LabelsUpdated, fixing the name to person.label_applied and forwarding all
 * counts.
 */
package com.jalvolor.analytics.event.labels

class PersonLabelUpdated(oldCount: Int, newCount: Int, context: String) :
    LabelsUpdated(
        name = "person.label_applied",
        oldCount = oldCount,
        newCount = newCount,
        context = context
    )
