/*
 * Kodein type token for AnalyticsFacade, captured by subclassing TypeReference.
 */
package com.jalvolor.focus.presentation.viewmodel

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class FocusTypeToken14 : TypeReference<AnalyticsFacade>()
