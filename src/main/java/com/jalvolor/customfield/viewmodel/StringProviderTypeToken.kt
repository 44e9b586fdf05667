/*
 * Subclassing TypeReference keeps the StringProvider type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.util.StringProvider
import org.kodein.type.TypeReference

class StringProviderTypeToken : TypeReference<StringProvider>()
