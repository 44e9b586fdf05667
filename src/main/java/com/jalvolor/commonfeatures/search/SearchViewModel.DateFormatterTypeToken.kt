/*
 * Kodein type reference capturing ProfileImageUrlProvider as a generic type for dependency lookup.
 */
package com.jalvolor.commonfeatures.search

import org.kodein.type.TypeReference
import app.utils.ProfileImageUrlProvider

class DateFormatterTypeToken : TypeReference<ProfileImageUrlProvider>()
