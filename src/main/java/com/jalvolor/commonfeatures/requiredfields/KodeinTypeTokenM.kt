/*
 * Captures the full PersonRepository type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.repositories.PersonRepository
import org.kodein.type.TypeReference

class KodeinTypeTokenM : TypeReference<PersonRepository>()
