/*
 * Implements the four-argument item lambda of a paged contacts list, choosing per index between
 * PersonItem and OrganizationItem, each inside its own keyed group. The navigator, view model,
 * coroutine scope and sheet state come from the constructor and pass straight to those rows. The
 * dirty value only feeds the changed bitmasks given to them.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.paging.compose.LazyPagingItems
import contactitems.ContactListItem
import contactitems.OrganizationListItem
import contactitems.PersonListItem
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import navigation.ComposeNavigator

// Renders the paged contact at the given index as a person or an organization row.
internal class ContactsListItemsContent(
    private val contactsFlow: LazyPagingItems<ContactListItem>,
    private val composeNavigator: ComposeNavigator,
    private val viewModel: ContactsListViewModel,
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: ModalBottomSheetState,
    private val dirty: Int,
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        items: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // When bits 4-6 of changed (mask 0x70) are all zero, they are set from composer.d(index):
        // 0b0010_0000 if it returns true, else 0b0001_0000.
        if (changed and 0b0111_0000 == 0) {
            changed = changed or (if (composer.d(index)) 0b0010_0000 else 0b0001_0000)
        }
        // For the skip branch, masking with 0b0010_1101_0001 must leave exactly 0b1001_0000, and
        // composer.i() must also be true. For example, changed = 0b1001_0000 passes, while
        // 0b1010_0000 leaves 0b1000_0000 and does not.
        if (changed and 0b0010_1101_0001 == 0b1001_0000 && composer.i()) {
            composer.I()
        } else {
            // V here and U at the end both run only when ComposerKt.K() is true, so they stay
            // paired.
            if (ComposerKt.K()) {
                ComposerKt.V(
                    -514259041,
                    changed,
                    -1,
                    "com.jalvolor.contactslist.presentation.ContactsListScreenContent.<anonymous>.<anonymous>.<anonymous> (ContactsListScreen.kt:285)",
                )
            }

            // The item is nullable, so a null item, or any other subtype, takes the else branch
            // and emits an empty group.
            val item: ContactListItem? = contactsFlow.f(index)

            when (item) {
                is PersonListItem -> {
                    composer.y(1728656637)
                    PersonItem(
                        item = item,
                        composeNavigator = composeNavigator,
                        viewModel = viewModel,
                        coroutineScope = coroutineScope,
                        modalSheetState = modalSheetState,
                        composer = composer,
                        changed = 4168 or (ModalBottomSheetState.f shl 12) or ((dirty shl 3) and 896) or ((dirty shl 3) and 57344),
                    )
                    composer.P()
                }
                is OrganizationListItem -> {
                    composer.y(1728656793)
                    OrganizationItem(
                        item = item,
                        viewModel = viewModel,
                        composeNavigator = composeNavigator,
                        composer = composer,
                        changed = 0b0010_0000_1000 or (dirty and 0b0111_0000),
                    )
                    composer.P()
                }
                else -> {
                    composer.y(1728656887)
                    composer.P()
                }
            }
            if (ComposerKt.K()) {
                ComposerKt.U()
            }
        }
    }
}
