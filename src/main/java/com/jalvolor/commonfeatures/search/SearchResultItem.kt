package com.jalvolor.commonfeatures.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.I_2
import androidx.compose.ui.text.d_2
import icons.DealIcon

/**
 * One search result row. The avatar is a composable slot, and optional fields default to null or
 * false.
 */
class SearchResultItem(
    val objectLocalId: Long?,
    val avatar: @Composable (() -> Unit),
    val title: String?,
    val subtitle: d_2?,
    val note: String?,
    val searchTerm: String,
    val backgroundColor: I_2? = null,
    val statusIcon: DealIcon? = null,
    val hasPhones: Boolean = false,
    val isChecked: Boolean? = null,
    val isArchived: Boolean = false
)
