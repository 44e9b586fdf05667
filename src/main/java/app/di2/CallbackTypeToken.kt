/*
 * Captures NotificationRemoteSource as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.filters.NotificationRemoteSource

import org.kodein.type.TypeReference

internal class CallbackTypeToken : TypeReference<NotificationRemoteSource>()
