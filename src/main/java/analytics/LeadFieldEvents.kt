/*
 * Lead field analytics covering label clearing, custom-field counts, label application and edits.
 * logCustomFields takes the lead itself, while logEdited takes one Boolean flag per part that was
 * edited.
 */
package analytics

import app.lead2.Lead

interface LeadFieldEvents {
    fun logLabelCleared()
    fun logCustomFields(
        context: String,
        customFieldCount: Int,
        filledCustomFieldCount: Int,
        lead: Lead
    )

    /**
     * Only context has a default, so the lead id and both selection counts must always be passed.
     */
    fun sendLeadLabelApplied(
        leadId: String,
        selectedCount: Int,
        unSelectedCount: Int,
        context: String? = null
    )
    fun logEdited(
        titleEdited: Boolean,
        valueEdited: Boolean,
        visibilityEdited: Boolean,
        linkedContactsEdited: Boolean,
        ownerEdited: Boolean
    )
}
