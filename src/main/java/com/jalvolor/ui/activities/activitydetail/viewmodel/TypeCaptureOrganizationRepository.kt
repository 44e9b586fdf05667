/*
 * Captures OrganizationRepository as a Kodein TypeReference, a runtime generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.OrganizationRepository
import org.kodein.type.TypeReference

class TypeCaptureOrganizationRepository : TypeReference<OrganizationRepository>() {

}
