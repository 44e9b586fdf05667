/*
 * Kodein type token holding WidgetMetadataStore as a generic type reference.
 */
package com.jalvolor.focus.presentation.viewmodel

import org.kodein.type.TypeReference
import widgets.WidgetMetadataStore

class FocusTypeToken10 : TypeReference<WidgetMetadataStore>()
