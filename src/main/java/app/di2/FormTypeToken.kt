/*
 * Captures DealRepository as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.data.repository.DealRepository

import org.kodein.type.TypeReference

internal class FormTypeToken : TypeReference<DealRepository>()
