/*
 * Kodein type token whose supertype argument is RemoteConfig.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import config.RemoteConfig
import org.kodein.type.TypeReference

class RemoteConfigTypeToken : TypeReference<RemoteConfig>()
