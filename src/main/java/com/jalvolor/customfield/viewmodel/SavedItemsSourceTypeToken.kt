/*
 * Subclassing TypeReference keeps the SavedItemsSource type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.util.SavedItemsSource
import org.kodein.type.TypeReference

class SavedItemsSourceTypeToken : TypeReference<SavedItemsSource>()
