/*
 * Captures the ConnectionState type for Kodein lookups through a TypeReference subclass.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.utils.ConnectionState
import org.kodein.type.TypeReference

class TextUtilsTypeToken : TypeReference<ConnectionState>()
