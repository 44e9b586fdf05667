/*
 * Captures the FeatureRepository type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import app.currency.FeatureRepository
import org.kodein.type.TypeReference

class SettingsTypeToken : TypeReference<FeatureRepository>()
