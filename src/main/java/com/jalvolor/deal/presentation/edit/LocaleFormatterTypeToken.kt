/*
 * Captures the OwnerSelector type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.config.OwnerSelector
import org.kodein.type.TypeReference

class LocaleFormatterTypeToken : TypeReference<OwnerSelector>()
