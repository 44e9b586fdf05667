package com.jalvolor.util

import customfields.CustomFieldVisibilityOption

/**
 * Supplies the stored custom field visibility options.
 */
interface SavedItemsSource {
    fun getSavedItems(): List<CustomFieldVisibilityOption>
}
