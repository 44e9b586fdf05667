/*
 * Kodein type reference capturing RemoteConfig as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import org.kodein.type.TypeReference
import remoteconfig.RemoteConfig

class AnalyticsTypeToken : TypeReference<RemoteConfig>()
