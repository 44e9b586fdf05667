/*
 * Bundles what a phone-number tap needs: the number, an optional person, the contact method and
 * call provider, whether it came from a custom field, and optional local ids of related records.
 */
package com.jalvolor.base.presentation.utils

import router.args.ContactMethod
import app.calls.summary.CallProvider
import app.models.organization.Person

data class OnPhoneClickData(
        val person: Person?,
        val number: String,
        val callContext: String,
        val dialogType: ContactMethod,
        val method: String,
        val callType: CallProvider,
        val isFromCustomField: Boolean,
        val activityLocalId: Long?,
        val dealLocalId: Long?,
        val orgLocalId: Long?,
        val leadLocalId: Long?
)
