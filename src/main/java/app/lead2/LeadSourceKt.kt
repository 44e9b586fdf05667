/*
 * Converts between lead source labels and LeadSource values in both directions, with the shadow
 * label standing for a null source. Any label not listed, including a different letter case,
 * becomes MANUALLY_CREATED, so converting such a string and back does not give the original text.
 */
package app.lead2

const val LEAD_SOURCE_SHADOW = "SHADOW"

fun String.toLeadSource() = when(this) {
    "Deal" -> LeadSource.DEAL
    "Import" -> LeadSource.IMPORT
    "Prospector" -> LeadSource.PROSPECTOR
    "Leadbooster" -> LeadSource.LEAD_BOOSTER
    "Web forms" -> LeadSource.WEB_FORMS
    "Live chat" -> LeadSource.LIVE_CHAT
    "API" -> LeadSource.API
    "Website visitors" -> LeadSource.WEBSITE_VISITORS
    "Workflow automation" -> LeadSource.WORKFLOW_AUTOMATION
    "Manually created" -> LeadSource.MANUALLY_CREATED
    // The shadow label gives null, and toLabel turns null back into the same label, so this one
    // pair survives a round trip.
    LEAD_SOURCE_SHADOW -> null
    else -> LeadSource.MANUALLY_CREATED
}

fun LeadSource?.toLabel() = when(this) {
    null -> LEAD_SOURCE_SHADOW
    LeadSource.DEAL -> "Deal"
    LeadSource.IMPORT -> "Import"
    LeadSource.PROSPECTOR -> "Prospector"
    LeadSource.LEAD_BOOSTER -> "Leadbooster"
    LeadSource.WEB_FORMS -> "Web forms"
    LeadSource.LIVE_CHAT -> "Live chat"
    LeadSource.API -> "API"
    LeadSource.WEBSITE_VISITORS -> "Website visitors"
    LeadSource.WORKFLOW_AUTOMATION -> "Workflow automation"
    LeadSource.MANUALLY_CREATED -> "Manually created"
}
