/*
 * Captures UserNameSource as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.filters.UserNameSource

import org.kodein.type.TypeReference

internal class SessionTypeToken : TypeReference<UserNameSource>()
