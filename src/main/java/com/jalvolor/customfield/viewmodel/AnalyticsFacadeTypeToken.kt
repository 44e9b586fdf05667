/*
 * Subclassing TypeReference keeps the AnalyticsFacade type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class AnalyticsFacadeTypeToken : TypeReference<AnalyticsFacade>()
