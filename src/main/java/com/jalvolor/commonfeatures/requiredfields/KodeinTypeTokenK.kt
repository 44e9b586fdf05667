/*
 * Captures the full CurrencyRepository type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.repositories.CurrencyRepository
import org.kodein.type.TypeReference

class KodeinTypeTokenK : TypeReference<CurrencyRepository>()
