/*
 * Captures the full DateFormatter type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.util.DateFormatter
import org.kodein.type.TypeReference

class KodeinTypeTokenE : TypeReference<DateFormatter>()
