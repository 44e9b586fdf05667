/*
 * Kodein type token carrying FieldsListScreen as its generic argument.
 */
package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.uikit.compose.ui.FieldsListScreen
import org.kodein.type.TypeReference

class UiKitComposeTypeToken : TypeReference<FieldsListScreen>()
