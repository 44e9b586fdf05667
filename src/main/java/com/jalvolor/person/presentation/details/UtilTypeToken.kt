/*
 * Captures ConnectivityChecker as a Kodein generic type reference.
 */
package com.jalvolor.person.presentation.details

import com.jalvolor.common.util.ConnectivityChecker
import org.kodein.type.TypeReference

/**
 * Its superType yields the ConnectivityChecker type.
 */
class UtilTypeToken : TypeReference<ConnectivityChecker>()
