/*
 * One search hit of a given SearchEntity type. Each entity field and list defaults to null and
 * supportArchive defaults to false, so a caller sets only the parts that apply.
 */
package com.jalvolor.models

import app.models.organization.Organization
import app.models.organization.Person
import app.lead2.Lead
import app.project.Project

data class SearchResult(
    val type: SearchEntity,
    val notes: List<String>? = null,
    var person: Person? = null,
    var organization: Organization? = null,
    var deal: Deal? = null,
    var lead: Lead? = null,
    var activitySubModel: PdActivityUIModel? = null,
    val project: Project? = null,
    val additionalFields: List<String>? = null,
    val customFields: List<String>? = null,
    val supportArchive: Boolean = false
)
