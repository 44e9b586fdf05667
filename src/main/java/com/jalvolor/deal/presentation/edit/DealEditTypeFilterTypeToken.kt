/*
 * A Kodein TypeReference subclass that captures AnalyticsFacade for runtime type lookup.
 */
package com.jalvolor.deal.presentation.edit

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class DealEditTypeFilterTypeToken : TypeReference<AnalyticsFacade>()
