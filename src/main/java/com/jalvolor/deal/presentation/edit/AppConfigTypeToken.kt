/*
 * Captures the OwnerSelectionContent type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.config.OwnerSelectionContent
import org.kodein.type.TypeReference

class AppConfigTypeToken : TypeReference<OwnerSelectionContent>()
