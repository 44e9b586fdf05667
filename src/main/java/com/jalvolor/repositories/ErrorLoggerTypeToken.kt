package com.jalvolor.repositories

import com.jalvolor.common.util.PersonListener
import org.kodein.type.TypeReference

/**
 * Kodein type token for PersonListener.
 */
private class ErrorLoggerTypeToken : TypeReference<PersonListener>()
