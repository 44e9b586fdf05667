/*
 * Captures AnalyticsFacade as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import analytics.AnalyticsFacade
import org.kodein.type.TypeReference

class TypeCaptureAnalyticsFacade : TypeReference<AnalyticsFacade>() {

}
