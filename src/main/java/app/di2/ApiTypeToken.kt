/*
 * Subclassing TypeReference lets Kodein capture RemoteConfig as a runtime type token.
 */
package app.di2

import config.RemoteConfig

import org.kodein.type.TypeReference

internal class ApiTypeToken : TypeReference<RemoteConfig>()
