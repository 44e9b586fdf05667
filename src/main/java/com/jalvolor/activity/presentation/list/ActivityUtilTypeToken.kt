/*
 * Captures the full DateFormatter type for Kodein's generic type lookup.
 */
package com.jalvolor.activity.presentation.list

import com.jalvolor.util.DateFormatter
import org.kodein.type.TypeReference

class ActivityUtilTypeToken : TypeReference<DateFormatter>() {
}
