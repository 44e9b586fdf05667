/*
 * Captures PipelineRemoteSource as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import app.filters.PipelineRemoteSource

import org.kodein.type.TypeReference

internal class ProviderTypeToken : TypeReference<PipelineRemoteSource>()
