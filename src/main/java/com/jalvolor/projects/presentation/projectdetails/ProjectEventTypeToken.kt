/*
 * Subclassing Kodein's TypeReference keeps CustomFieldActions as a full runtime type for
 * type-keyed lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import app.customfields.CustomFieldActions
import org.kodein.type.TypeReference

class ProjectEventTypeToken : TypeReference<CustomFieldActions>()
