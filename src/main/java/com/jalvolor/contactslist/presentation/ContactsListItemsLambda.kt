/*
 * Renders one row of a paged contact list: the entry at the given index is read from the paging
 * items and passed by runtime type to the person or organization item, and any other entry,
 * including a null placeholder, draws nothing.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import app.models.organization.Organization
import app.models.organization.OrganizationBase
import app.models.organization.Person
import app.navigation.AppNavigator

/**
 * Named lambda for rendering contact list items with index access.
 */
internal class ContactsListItemsLambda(
    private val pagingItems: LazyPagingItems<out OrganizationBase>,
    private val navigator: AppNavigator,
    private val viewModel: ContactsListViewModel
) {
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        // Reading by index also tells paging which position is on screen, so later pages can load.
        when (val entry = pagingItems[index]) {
            is Person -> {
                personItem(entry, navigator, viewModel)
            }

            is Organization -> {
                organizationItem(entry, viewModel, navigator)
            }

            else -> {}
        }
    }
}
