package com.jalvolor.models

import app.models.organization.Organization

/**
 * A mail thread as the app keeps it locally: its ids and the deal, lead and organizations it is
 * linked to.
 */
class MailThread(
    val data: ModelData,
    var deal: Deal? = null,
    var leadLocalId: Long? = null,
    var organizations: List<Organization>? = null
)
