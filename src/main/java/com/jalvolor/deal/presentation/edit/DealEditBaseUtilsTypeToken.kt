/*
 * Subclassing Kodein's TypeReference keeps the CustomFieldValueFormatter type argument available
 * at runtime.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import org.kodein.type.TypeReference

class DealEditBaseUtilsTypeToken : TypeReference<CustomFieldValueFormatter>()
