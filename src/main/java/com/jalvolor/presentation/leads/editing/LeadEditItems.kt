/*
 * Defines the row renderers of a lazy list for the lead edit screen, each a function object taking
 * the lazy item scope, the Composer and an int. Most section items hold the same LeadEditState and
 * event callback, check one state predicate and, when it passes, call the matching lead view; the
 * title section renders unconditionally. CustomFieldItems draws one row per custom field through
 * the shared listener, and ItemKeyLookup works over the same list.
 */
package com.jalvolor.presentation.leads.editing

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.p0_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.customfield2.CustomField
import app.navigation.AppNavigator
import com.jalvolor.presentation.leads.editing.LeadEditViewModel.LeadEditEvent
import com.jalvolor.presentation.leads.editing.LeadEditViewModel.LeadEditState
import com.jalvolor.uikit.compose.customFieldsListItem

internal class LeadEditItems {

    /**
     * Reads showTop.value on each invocation, so the height follows its current value: 96 dp when
     * true (two 48 dp spacers), 48 dp when false.
     */
    class SpacerItem(private val showTop: p0_2<Boolean>) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (showTop.value) {
                Spacer(Modifier.height(Dp(48f)))
            }

            Spacer(Modifier.height(Dp(48f)))
        }
    }

    class FirstSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        /**
         * Emits no content at all when showPerson() is false.
         */
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (state.showPerson()) {
                showLeadPersonView(state, onEvent)
            }
        }
    }

    class SecondSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (state.showOrganization()) {
                showLeadOrganizationView(state, onEvent)
            }
        }
    }

    class ThirdSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            // The title has no visibility check, so this row is emitted for every state.
            showLeadTitle(state, onEvent)
        }
    }

    class FourthSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (state.showValue()) {
                showLeadValue(state, onEvent)
            }
        }
    }

    class FifthSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            // Uses the same showValue() check as the value section, so the currency row appears
            // exactly when the value row does.
            if (state.showValue()) {
                LeadCurrency(state, onEvent)
            }
        }
    }

    class SixthSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (state.showLabels()) {
                LeadLabels(state, onEvent)
            }
        }
    }

    class SeventhSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
        private val appNavigator: AppNavigator,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        /**
         * The only section that also needs the AppNavigator, which is passed on to LeadOwner.
         */
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (state.showOwner()) {
                LeadOwner(state, onEvent, appNavigator)
            }
        }
    }

    class EighthSectionItem(
        private val state: LeadEditState,
        private val onEvent: (LeadEditEvent) -> Unit,
    ) : (LazyItemScope, Composer, Int) -> Unit {
        override fun invoke(item: LazyItemScope, composer: Composer, index: Int) {
            if (state.showVisibleTo()) {
                LeadVisibleTo(state, onEvent)
            }
        }
    }

    /**
     * Takes the item index as its second argument, unlike the section items, so one instance
     * serves a whole range of rows over items.
     */
    class CustomFieldItems(
        private val items: List<CustomField>,
        private val customFieldsListener: CustomFieldsListener
    ) : (LazyItemScope, Int, Composer, Int) -> Unit {
        override fun invoke(
            item: LazyItemScope,
            index: Int,
            composer: Composer,
            changed: Int,
        ) {
            // index must lie within items; an index past the end throws IndexOutOfBoundsException.
            val leadField = items[index]
            // Read-only fields are passed as not visible, and the divider and first/last flags are
            // fixed to false for every row.
            customFieldsListItem(
                field = leadField,
                shouldShowDivider = false,
                isFirstField = false,
                isLastField = false,
                isFieldVisible = !leadField.isReadOnly,
                customFieldListener = customFieldsListener
            )
        }
    }

    // Reads the item at the index; no content type is given for custom field rows.
    class ItemKeyLookup(
        private val items: List<CustomField>
    ) : (Int) -> Any? {
        /**
         * Like CustomFieldItems, i must be a valid position in items, since the list is indexed
         * before the method returns.
         */
        override fun invoke(i: Int): Any? {
            val model = items[i]
            return null
        }
    }
}
