/*
 * Captures the SavedItemsSource type as a Kodein TypeReference for type-keyed lookups.
 */
package com.jalvolor.presentation.leads.convert.to.deal

import com.jalvolor.util.SavedItemsSource
import org.kodein.type.TypeReference

class UtilTypeToken : TypeReference<SavedItemsSource>()
