/*
 * Kodein type reference capturing AnalyticsFacade as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class SearchStatusTypeToken : TypeReference<AnalyticsFacade>()
