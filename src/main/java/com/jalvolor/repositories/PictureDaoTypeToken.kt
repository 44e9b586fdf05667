package com.jalvolor.repositories

import app.data.repository.OrganizationRepository
import org.kodein.type.TypeReference

/**
 * Kodein type token for OrganizationRepository.
 */
private class PictureDaoTypeToken : TypeReference<OrganizationRepository>()
