/*
 * Routes clicks from a deal's custom field list to navigation, the call sheet and the clipboard.
 * onFieldCleared picks a target by field type. For phone fields it writes a PhoneCallOption into
 * phoneModalState and then either dials at once or opens the modal. onFieldUpdated opens the
 * field's details and then passes the field to customFieldsNavigator. The view model is read for
 * the call sheet items, the read-only flag and the current deal id.
 */
package com.jalvolor.deal.presentation.edit

import android.content.Context
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.navigation.AppNavigator
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.ClipboardUtils
import com.jalvolor.uikit.compose.CustomFieldVisibility
import com.jalvolor.uikit.compose.ModalDataState
import app.customfields.CustomFieldListener
import kotlinx.coroutines.flow.update
import router.args.CallEmailArgs
import router.toDetailsModel
import model.communication.PhoneNumber
import app.calls.summary.CallProvider

// Listener for actions on the custom fields of a deal.
class CustomFieldActionListener(
    private val navigator: AppNavigator,
    private val viewModel: DealEditViewModel,
    private val customFieldsNavigator: CustomFieldsNavigator,
    private val phoneModalState: ModalDataState<CallSheetItem.PhoneCallOption?>,
    private val context: Context
) : CustomFieldListener {

    /**
     * Acts only when the field has a value; a null value, or a type other than address, person,
     * organization or phone, does nothing.
     */
    override fun onFieldCleared(customField: CustomField) {
        when (customField.fieldType) {
            CustomFieldType.ADDRESS -> {
                customField.value?.let {
                    navigator.openMapAddress(it)
                }
            }

            CustomFieldType.PERSON -> {
                customField.value?.let {
                    // Person and organization values are turned into ids with toLong before that
                    // record's custom fields are opened.
                    customFieldsNavigator.openPersonCustomFields(
                        "deal detail",
                        it.toLong(),
                        navigator
                    )
                }
            }

            CustomFieldType.ORGANIZATION -> {
                customField.value?.let {
                    customFieldsNavigator.openOrganizationCustomFields(
                        "deal detail",
                        it.toLong(),
                        navigator
                    )
                }
            }

            CustomFieldType.PHONE -> {
                if (customField.value != null) {
                    // Stores the option first because both branches below read it back from
                    // phoneModalState, which is why the non-null assertions hold there.
                    phoneModalState.data.value =
                        CallSheetItem.PhoneCallOption(
                            PhoneNumber(
                                customField.value,
                                customField.name,
                                false
                            ),
                            callEmailArgs = CallEmailArgs(null, "deal detail")
                        )
                    // Exactly two call sheet items means the number is dialed at once through the
                    // native phone provider; any other count shows the CALL_CUSTOM modal instead.
                    if (viewModel.getCallSheetItemsForPhone(
                            context,
                            phoneModalState.data.value!!
                        ).size == 2
                    ) {
                        navigator.handlePhoneClick(
                            phoneModalState.data.value!!.phone,
                            phoneModalState.data.value!!.callEmailArgs,
                            CallProvider.NATIVE_PHONE,
                            CallProvider.NATIVE_PHONE.toString()
                        )
                    } else {
                        phoneModalState.type.value =
                            CustomFieldVisibility.CALL_CUSTOM
                        // Sets the view model's read-only flag to true alongside showing the call
                        // modal.
                        viewModel.observeIsReadOnly().update {
                            true
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun onFieldUpdated(customField: CustomField) {
        // Passes the current deal's id, or null when no deal is loaded, into the details model
        // before the field is handed to customFieldsNavigator.
        navigator.navigateToCustomFieldDetails(
            customField.toDetailsModel(
                viewModel.observeDealState().value?.id
            )
        )
        customFieldsNavigator.updateCustomField(customField)
    }

    override fun onValueCopied(value: String) {
        ClipboardUtils.copyTextToClipboard(value, context)
    }
}
