/*
 * Kodein type token capturing SavedItemsSource for generic-safe binding and lookup.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import com.jalvolor.util.SavedItemsSource
import org.kodein.type.TypeReference

class NumberFormatUtilsType :
    TypeReference<SavedItemsSource>()
