package com.jalvolor.repositories

import config.RemoteConfig
import org.kodein.type.TypeReference

/**
 * Kodein type token for RemoteConfig.
 */
private class ModelTypeToken : TypeReference<RemoteConfig>()
