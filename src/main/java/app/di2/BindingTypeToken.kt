/*
 * Captures ProductRepository as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.data.repository.ProductRepository

import org.kodein.type.TypeReference

internal class BindingTypeToken : TypeReference<ProductRepository>()
