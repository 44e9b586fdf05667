/*
 * Captures the OrganizationRepository type in a TypeReference subclass for Kodein lookups.
 */
package com.jalvolor.repositories

import app.data.repository.OrganizationRepository
import org.kodein.type.TypeReference

private class DealLinkDaoTypeToken : TypeReference<OrganizationRepository>()
