/*
 * Kodein type reference used to look up a DateFormatter binding.
 */
package com.jalvolor.ui.activities.activitydetail

import com.jalvolor.util.DateFormatter
import org.kodein.type.TypeReference

internal class UserTypeToken : TypeReference<DateFormatter>()
