/*
 * Supplies the list of saved custom-field visibility options to callers.
 */
package com.jalvolor.util

import visibility.CustomFieldVisibilityOption

interface SavedItemsSource {
    fun getSavedItems(): List<CustomFieldVisibilityOption>
}
