/*
 * Captures the full ChangesTrigger type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import app.filters.ChangesTrigger
import org.kodein.type.TypeReference

class KodeinTypeTokenB : TypeReference<ChangesTrigger>()
