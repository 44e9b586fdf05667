/*
 * Wraps an ActivityTypeRepository under the EmptyMarker interface and adds no behaviour of its
 * own.
 */
package com.jalvolor.implementations.utils

import com.jalvolor.repositories.ActivityTypeRepository
import com.jalvolor.utils.EmptyMarker

class ActivityTypeRepositoryWrapper(
    private val pdActivityTypeRepository: ActivityTypeRepository,
) : EmptyMarker
