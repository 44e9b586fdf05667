/*
 * Immutable row model for one search hit: identity, a composable avatar slot, display texts, the
 * term that produced it, and optional styling, call and checkbox flags.
 */
package com.jalvolor.commonfeatures.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import app.ui.deal.DealIcon

/**
 * Only searchTerm and avatar are required without defaults; isChecked null means no checkbox
 * state.
 */
class SearchResultItem(
    val objectLocalId: Long?,
    val avatar: @Composable (() -> Unit),
    val title: String?,
    val subtitle: AnnotatedString?,
    val note: String?,
    val searchTerm: String,
    val backgroundColor: Color? = null,
    val statusIcon: DealIcon? = null,
    val hasPhones: Boolean = false,
    val isChecked: Boolean? = null,
    val isArchived: Boolean = false
)
