/*
 * Captures ActivityDetailLoader as a Kodein TypeReference, a generic type token.
 */
package com.jalvolor.ui.activities.activitydetail.viewmodel

import org.kodein.type.TypeReference

class TypeCaptureActivityDetailLoader : TypeReference<ActivityDetailLoader>() {

}
