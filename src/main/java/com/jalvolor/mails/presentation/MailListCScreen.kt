package com.jalvolor.mails.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import app.email.EmailThread
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.EmptyViewForType
import com.jalvolor.mails.presentation.viewmodel.MailListAction
import theme2.ComposeTheme

private class MailItemsLambda(
    private val items: LazyPagingItems<EmailThread>,
    private val onAction: (MailListAction) -> Unit,
    private val selectedState: State<Int>
) {
    @Composable
    fun LazyItemScope.emitItem(index: Int) {
        Column(modifier = Modifier.animateItem()) {
            // Indexing the paging list reports access, which can trigger loading more pages. It
            // returns null for an unloaded placeholder, which leaves only the divider.
            items[index]?.let { mail ->
                MailItem(
                    mail = mail,
                    isSelected = selectedState.value == 1,
                    onAction = onAction
                )
            }
            HorizontalDivider(thickness = 0.5.dp, color = ComposeTheme.colors.divider)
        }
    }
}

private class EmptyStateItemLambda(
    private val items: LazyPagingItems<EmailThread>,
    private val emptyViewType: EmptyView.EmptyViewType
) {
    @Composable
    fun LazyItemScope.EmitEmpty() {
        // Item count is also 0 before the first page arrives, so the empty view shows during that
        // load too.
        if (items.itemCount == 0) {
            EmptyViewForType(
                emptyViewType,
                Modifier.fillMaxWidth().fillMaxHeight(),
                false,
                {}
            )
        }
    }
}
