/*
 * Captures the full SearchAvailability type for Kodein's generic type lookup.
 */
package com.jalvolor.activity.presentation.list

import com.jalvolor.util.SearchAvailability
import org.kodein.type.TypeReference

class ActivityListenerTypeToken : TypeReference<SearchAvailability>() {
}
