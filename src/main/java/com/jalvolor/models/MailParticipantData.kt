package com.jalvolor.models

import app.models.organization.Person

/** One sender or recipient of a mail message, with the person or user it is linked to. */
class MailParticipantData(
    val sqlId: Long? = null,
    val email: String? = null,
    val name: String? = null,
    val person: Person? = null,
    val user: User? = null
)
