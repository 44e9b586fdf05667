/*
 * Captures the ActivityRepository type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.activity.ActivityRepository
import org.kodein.type.TypeReference

class ActivityRepositoryTypeToken : TypeReference<ActivityRepository>()
