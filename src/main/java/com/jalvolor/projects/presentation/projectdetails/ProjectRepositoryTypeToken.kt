/*
 * Subclassing Kodein's TypeReference keeps ActivityRepository as a full runtime type for
 * type-keyed lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.repositories.ActivityRepository
import org.kodein.type.TypeReference

class ProjectRepositoryTypeToken : TypeReference<ActivityRepository>()
