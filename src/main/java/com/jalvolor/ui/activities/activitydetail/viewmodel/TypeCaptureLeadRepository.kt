/*
 * Kodein TypeReference subclass that keeps the LeadRepository type at runtime.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.repositories.LeadRepository
import org.kodein.type.TypeReference

class TypeCaptureLeadRepository : TypeReference<LeadRepository>() {

}
