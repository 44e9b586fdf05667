/*
 * Subclassing TypeReference keeps the CustomFieldActions type available to Kodein at runtime.
 */
package com.jalvolor.customfield.viewmodel

import app.customfields.CustomFieldActions
import org.kodein.type.TypeReference

class CustomFieldActionsTypeToken : TypeReference<CustomFieldActions>()
