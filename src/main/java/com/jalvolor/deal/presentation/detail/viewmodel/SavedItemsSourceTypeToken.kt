/*
 * Type token carrying SavedItemsSource as its Kodein type argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.util.SavedItemsSource
import org.kodein.type.TypeReference

class SavedItemsSourceTypeToken : TypeReference<SavedItemsSource>()
