/*
 * Kodein type token holding WidgetFlowFactory as a reified generic type reference.
 */
package com.jalvolor.focus.presentation.viewmodel

import org.kodein.type.TypeReference
import widgets.WidgetFlowFactory

class FocusTypeToken02 : TypeReference<WidgetFlowFactory>()
