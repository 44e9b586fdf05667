/*
 * Captures the full CustomFieldValueFormatter type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter
import org.kodein.type.TypeReference

class KodeinTypeTokenF : TypeReference<CustomFieldValueFormatter>()
