/*
 * Subclassing Kodein's TypeReference keeps CustomFieldValueFormatter as a full runtime type for
 * type-keyed lookups.
 */
package com.jalvolor.projects.presentation.projectdetails

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import org.kodein.type.TypeReference

class ViewUtilsTypeToken : TypeReference<CustomFieldValueFormatter>()
