/*
 * Captures the full OrganizationRepository type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.repositories.OrganizationRepository
import org.kodein.type.TypeReference

class KodeinTypeTokenL : TypeReference<OrganizationRepository>()
