package app.di2

import com.jalvolor.repositories.LocalStorageController

import org.kodein.type.TypeReference

/**
 * Type-Tokens used for easier resolution of dependency injection
 */
internal class RepositoryTypeToken : TypeReference<LocalStorageController>()
