/*
 * Subclassing TypeReference keeps ConnectivityChecker as a type Kodein can resolve.
 */
package com.jalvolor.timeline.business.data.repository.impl

import com.jalvolor.common.util.ConnectivityChecker
import org.kodein.type.TypeReference

class ConnectivityCheckerTypeToken : TypeReference<ConnectivityChecker>()
