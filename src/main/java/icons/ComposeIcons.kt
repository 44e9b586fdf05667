package icons

import com.jalvolor.R

/**
 * Drawables of the Compose screens' buttons and quick actions.
 */
object ComposeIcons {
    val Add: Int = R.drawable.ic_add
    val AddOrganization: Int = R.drawable.ic_organization
    val AddPerson: Int = R.drawable.ic_person
    val BusinessCard: Int = R.drawable.ic_scanner
    val Deal: Int = R.drawable.ic_deal
    val Lead: Int = R.drawable.ic_lead
}

/**
 * Drawables of the search filter chips, one per entity type.
 */
object FilterIcons {
    val all: Int = R.drawable.ic_filter_all
    val deal: Int = R.drawable.ic_deal
    val person: Int = R.drawable.ic_person
    val organization: Int = R.drawable.ic_organization
    val lead: Int = R.drawable.ic_lead
    val activity: Int = R.drawable.ic_activity
    val project: Int = R.drawable.ic_project
}
