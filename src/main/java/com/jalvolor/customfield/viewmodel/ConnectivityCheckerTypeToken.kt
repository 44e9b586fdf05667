/*
 * Subclassing TypeReference keeps the ConnectivityChecker type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.common.util.ConnectivityChecker
import org.kodein.type.TypeReference

class ConnectivityCheckerTypeToken : TypeReference<ConnectivityChecker>()
