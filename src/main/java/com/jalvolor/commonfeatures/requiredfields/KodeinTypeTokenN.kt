/*
 * Captures the full DealRepository type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class KodeinTypeTokenN : TypeReference<DealRepository>()
