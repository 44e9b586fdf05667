/*
 * Subclassing TypeReference keeps ActivityRepository as a type Kodein can look up.
 */
package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.repositories.ActivityRepository
import org.kodein.type.TypeReference

class ActivityRepositoryTypeToken : TypeReference<ActivityRepository>()
