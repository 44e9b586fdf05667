package com.jalvolor.repositories

import com.jalvolor.common.util.ConnectivityChecker
import org.kodein.type.TypeReference

/**
 * The subclass keeps ConnectivityChecker as the type Kodein resolves.
 */
private class UtilTypeToken : TypeReference<ConnectivityChecker>()
