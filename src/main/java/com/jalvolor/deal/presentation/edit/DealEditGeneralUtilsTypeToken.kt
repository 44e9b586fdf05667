/*
 * A Kodein TypeReference subclass whose type argument records DateFormatter for runtime lookup.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.util.DateFormatter
import org.kodein.type.TypeReference

class DealEditGeneralUtilsTypeToken : TypeReference<DateFormatter>()
