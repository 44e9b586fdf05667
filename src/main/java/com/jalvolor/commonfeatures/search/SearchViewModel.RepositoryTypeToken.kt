/*
 * Kodein type reference capturing ActivityRepository as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.repositories.ActivityRepository
import org.kodein.type.TypeReference

class RepositoryTypeToken : TypeReference<ActivityRepository>()
