/*
 * Captures the full LocaleManager type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.utils.LocaleManager
import org.kodein.type.TypeReference

class KodeinTypeTokenC : TypeReference<LocaleManager>()
