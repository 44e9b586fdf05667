/*
 * Captures LeadRepository as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.data.repository.LeadRepository

import org.kodein.type.TypeReference

internal class ListenerTypeToken : TypeReference<LeadRepository>()
