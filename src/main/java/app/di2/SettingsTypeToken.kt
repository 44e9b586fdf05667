/*
 * Captures DateFormatter2 as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.relativedate.DateFormatter2

import org.kodein.type.TypeReference

internal class SettingsTypeToken : TypeReference<DateFormatter2>()
