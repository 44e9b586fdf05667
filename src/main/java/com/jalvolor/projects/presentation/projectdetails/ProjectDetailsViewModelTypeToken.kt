/*
 * Subclassing Kodein's TypeReference keeps ProjectRemoteSource as a full runtime type for
 * type-keyed lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import app.filters.ProjectRemoteSource
import org.kodein.type.TypeReference

class ProjectDetailsViewModelTypeToken : TypeReference<ProjectRemoteSource>()
