/*
 * Captures PersonRepository as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.PersonRepository
import org.kodein.type.TypeReference

class TypeCapturePersonRepository : TypeReference<PersonRepository>() {

}
