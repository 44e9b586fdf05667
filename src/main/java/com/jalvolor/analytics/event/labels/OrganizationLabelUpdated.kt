/*
 * Organization variant of LabelsUpdated, fixing the name to organization.label_applied and
 * forwarding all counts.
 */
package com.jalvolor.analytics.event.labels

class OrganizationLabelUpdated(oldCount: Int, newCount: Int, context: String) :
    LabelsUpdated(
        name = "organization.label_applied",
        oldCount = oldCount,
        newCount = newCount,
        context = context
    )
