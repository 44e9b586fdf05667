/*
 * Organization analytics; updates pass both the original and the changed organization, so an
 * implementation can compare them.
 */
package analytics

import app.models.organization.Organization

interface OrganizationEvents {
    fun logOrganizationOpened(organization: Organization, openedFromContext: String)
    fun logDuplicateSuggestionsOpened(suggestionsCount: Int)
    fun logOrganizationUpdated(originalOrganization: Organization, organization: Organization)

}
