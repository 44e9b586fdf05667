/*
 * Captures ActivityPdfFileFlowProvider as a Kodein TypeReference, a runtime generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import com.jalvolor.util.guests.ActivityPdfFileFlowProvider
import org.kodein.type.TypeReference

class TypeCaptureActivityPdfFileFlowProvider : TypeReference<ActivityPdfFileFlowProvider>() {

}
