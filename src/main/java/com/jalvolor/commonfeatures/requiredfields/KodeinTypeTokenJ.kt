/*
 * Captures the full CustomFieldActions type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import app.customfields.CustomFieldActions
import org.kodein.type.TypeReference

class KodeinTypeTokenJ : TypeReference<CustomFieldActions>()
