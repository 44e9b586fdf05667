/*
 * Mutable person draft with organization fields; every list defaults to empty, every text field to
 * null, and personDuplicates holds Suggestion entries.
 */
package com.jalvolor.models

import model.communication.Email
import model.communication.PhoneNumber

class PersonDraft(
    var name: String? = null,
    var position: String? = null,
    var phone: List<PhoneNumber> = emptyList(),
    var email: List<Email> = emptyList(),
    var organizationName: String? = null,
    var organizationAddress: String? = null,
    var organizationWebsite: String? = null,
    var notes: String? = null,
    var personDuplicates: List<Suggestion> = emptyList()
)
