/*
 * Captures SearchRepository as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.remote.SearchRepository

import org.kodein.type.TypeReference

internal class ClientTypeToken : TypeReference<SearchRepository>()
