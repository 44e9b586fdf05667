/*
 * Sealed root of the events the dialog reacts to, such as SSO-required and corrupted switches.
 */
package com.jalvolor.ui.activities.switchcompanydialog

sealed class SwitchCompanyEvent {
}
