/*
 * Related persons, organizations and deals; any of the lists may be null.
 */
package com.jalvolor.models

import app.models.organization.Organization
import app.models.organization.Person

data class RelatedObjects(
        val persons: List<Person>?,
        val organizations: List<Organization>?,
        val deals: List<Deal>?,)
