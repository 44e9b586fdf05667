/*
 * Captures the FeatureRepository type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import app.currency.FeatureRepository
import org.kodein.type.TypeReference

class CurrencyFormatterTypeToken : TypeReference<FeatureRepository>()
