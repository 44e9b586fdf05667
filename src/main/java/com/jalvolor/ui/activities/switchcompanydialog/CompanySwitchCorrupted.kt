/*
 * Singleton event emitted when a company switch finds corrupted data.
 */
package com.jalvolor.ui.activities.switchcompanydialog

object CompanySwitchCorrupted : SwitchCompanyEvent()
