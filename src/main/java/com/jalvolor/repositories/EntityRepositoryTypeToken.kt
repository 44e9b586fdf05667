package com.jalvolor.repositories

import org.kodein.type.TypeReference

/**
 * Kodein type token for NetworkErrorRepository.
 */
private class EntityRepositoryTypeToken : TypeReference<NetworkErrorRepository>()
