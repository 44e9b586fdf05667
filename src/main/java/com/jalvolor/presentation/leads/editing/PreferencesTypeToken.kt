/*
 * Captures the AnalyticsFacade type as a Kodein reference for injection lookups.
 */
package com.jalvolor.presentation.leads.editing

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class PreferencesTypeToken : TypeReference<AnalyticsFacade>()
