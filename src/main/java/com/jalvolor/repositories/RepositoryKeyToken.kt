package com.jalvolor.repositories

import org.kodein.type.TypeReference

/**
 * Token that is used to create extended Type for Kodein dependencies resolution
 */
class RepositoryKeyToken : TypeReference<RecentsRepositoryImpl>()
