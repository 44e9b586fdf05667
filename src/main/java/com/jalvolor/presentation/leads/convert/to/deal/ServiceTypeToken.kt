/*
 * Captures the AnalyticsFacade type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class ServiceTypeToken : TypeReference<AnalyticsFacade>()
