/*
 * Kodein type reference capturing ConnectionManager as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import com.jalvolor.base.business.offline.ConnectionManager
import org.kodein.type.TypeReference

class OfflineTypeToken : TypeReference<ConnectionManager>()
