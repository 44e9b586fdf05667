/*
 * Subclassing TypeReference keeps the CustomFieldValueFormatter type available to Kodein for
 * runtime lookups.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import org.kodein.type.TypeReference

class CustomFieldValueFormatterTypeToken : TypeReference<CustomFieldValueFormatter>()
