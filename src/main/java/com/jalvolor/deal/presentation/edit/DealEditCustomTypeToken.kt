/*
 * An anonymous-style TypeReference subclass that captures CustomFieldActions as a Kodein type
 * token.
 */
package com.jalvolor.deal.presentation.edit

import app.customfields.CustomFieldActions
import org.kodein.type.TypeReference

class DealEditCustomTypeToken : TypeReference<CustomFieldActions>()
