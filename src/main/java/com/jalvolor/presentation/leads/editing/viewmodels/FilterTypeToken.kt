/*
 * Captures the AnalyticsFacade type as a Kodein type reference for lookups.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class FilterTypeToken : TypeReference<AnalyticsFacade>()
