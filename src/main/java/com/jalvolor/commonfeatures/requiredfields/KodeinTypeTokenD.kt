/*
 * Captures the full AnalyticsFacade type as a Kodein type token.
 */
package com.jalvolor.commonfeatures.requiredfields

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class KodeinTypeTokenD : TypeReference<AnalyticsFacade>()
