/*
 * Captures AnalyticsFacade as a Kodein type token that survives erasure.
 */
package com.jalvolor.navigation.compose

import analytics.AnalyticsFacade

import org.kodein.type.TypeReference

class AnalyticsManagerTypeToken : TypeReference<AnalyticsFacade>()
