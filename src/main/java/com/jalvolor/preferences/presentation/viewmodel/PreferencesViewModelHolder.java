/*
 * Declares a final class with no fields or methods.
 */
package com.jalvolor.preferences.presentation.viewmodel;

public final class PreferencesViewModelHolder {
}
