/*
 * Kodein TypeReference subclass that keeps the ActivityTypeRepository type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.ActivityTypeRepository
import org.kodein.type.TypeReference

class TypeCaptureActivityTypeRepository : TypeReference<ActivityTypeRepository>() {

}
