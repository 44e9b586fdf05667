/*
 * Captures the full CustomFieldRepository type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.repositories.CustomFieldRepository
import org.kodein.type.TypeReference

class KodeinTypeTokenI : TypeReference<CustomFieldRepository>()
