/*
 * Captures DuplicateSpotterApi as a Kodein type token through a TypeReference subclass.
 */
package app.di2

import com.jalvolor.commonfeatures.business.duplicatecheck.DuplicateSpotterApi

import org.kodein.type.TypeReference

internal class DuplicateCheckTypeToken : TypeReference<DuplicateSpotterApi>()
