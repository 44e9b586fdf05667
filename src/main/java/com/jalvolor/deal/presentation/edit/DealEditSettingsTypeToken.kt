/*
 * Subclassing TypeReference records RemoteConfig as a Kodein runtime type token.
 */
package com.jalvolor.deal.presentation.edit

import config.RemoteConfig
import org.kodein.type.TypeReference

class DealEditSettingsTypeToken : TypeReference<RemoteConfig>()
