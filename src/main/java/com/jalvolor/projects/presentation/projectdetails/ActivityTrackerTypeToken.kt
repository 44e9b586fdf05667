/*
 * Subclassing Kodein's TypeReference keeps TaskRepository as a full runtime type for type-keyed
 * lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import boards.TaskRepository
import org.kodein.type.TypeReference

class ActivityTrackerTypeToken : TypeReference<TaskRepository>()
