/*
 * Captures ActivityRepository as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.ActivityRepository
import org.kodein.type.TypeReference

class TypeCaptureActivityRepository : TypeReference<ActivityRepository>() {

}
