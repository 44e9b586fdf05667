/*
 * Subclassing Kodein's TypeReference captures DateFormatter as a full type token.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.utils.DateFormatter
import org.kodein.type.TypeReference

class UtilsTypeToken : TypeReference<DateFormatter>()
