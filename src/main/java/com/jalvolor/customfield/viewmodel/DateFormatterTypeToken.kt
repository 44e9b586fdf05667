/*
 * Subclassing TypeReference keeps the DateFormatter type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.util.DateFormatter
import org.kodein.type.TypeReference

class DateFormatterTypeToken : TypeReference<DateFormatter>()
