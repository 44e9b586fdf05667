/*
 * Captures ServiceApi as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import service.ServiceApi

import org.kodein.type.TypeReference

internal class ServiceTypeToken : TypeReference<ServiceApi>()
