/*
 * Kodein TypeReference subclass that captures ConnectivityChecker as a runtime type token.
 */
package com.jalvolor.repositories

import com.jalvolor.common.util.ConnectivityChecker
import org.kodein.type.TypeReference

class ConnectionMonitorType : TypeReference<ConnectivityChecker>()
