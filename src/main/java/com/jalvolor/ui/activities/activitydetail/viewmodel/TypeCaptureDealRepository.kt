/*
 * Captures DealRepository as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.DealRepository
import org.kodein.type.TypeReference

class TypeCaptureDealRepository : TypeReference<DealRepository>() {

}
