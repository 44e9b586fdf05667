/*
 * A TypeReference subclass that carries the AnalyticsFacade type for Kodein bindings.
 */
package com.jalvolor.activity.presentation.list

import analytics.AnalyticsFacade

import org.kodein.type.TypeReference

class ActivityFilterTypeToken : TypeReference<AnalyticsFacade>()
