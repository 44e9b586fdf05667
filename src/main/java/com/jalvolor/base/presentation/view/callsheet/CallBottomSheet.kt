/*
 * Renders a contact-action sheet in Compose as a lazy list of CallSheetItem entries. Person and
 * message entries become centered titles, and phone and email entries become rows with one
 * tappable icon per available caller. Three public entry points share the same row composables and
 * differ only in what a selection does. One closes through a Boolean callback and acts through
 * AppNavigator. One hides a Material3 SheetState and hands the item and caller back. The legacy
 * one pulls services from Kodein DI, acts through CallActionsProvider and MailLauncher, and
 * dismisses a BottomSheetDialogFragment. Any item kind not matched in the when renders nothing.
 */
package com.jalvolor.base.presentation.view.callsheet

import analytics.AnalyticsFacade
import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.calling.CallerInterface
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.utils.MailLauncher
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import router.args.MailEntityIds
import com.jalvolor.base.presentation.utils.OnPhoneClickData
import router.args.ContactMethod
import com.jalvolor.utils.capitalize
import resources.R as IconsR
import kotlinx.coroutines.launch
import app.navigation2.ScreenNavigator
import app.navigation.AppNavigator
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import strings.R as StringsR
import theme2.ComposeTheme
import java.util.Locale

/**
 * Messaging row for one phone number, with one message icon per caller and the phone label and
 * value at the start; it reports the chosen caller through onCallerSelected.
 */
@Composable
private fun AllMessagingOptions(
    caller: CallSheetItem.PhoneOption,
    callers: List<CallerInterface>,
    cellularCaller: CallerInterface,
    onCallerSelected: (CallerInterface) -> Unit,
) {
    // An empty caller list falls back to the cellular caller alone. Example: callers = [] gives
    // [cellularCaller], size 1, so the whole row becomes tappable and shows one icon. With three
    // callers the row itself is not tappable and only the three icons respond.
    val _callers = callers.ifEmpty { listOf(cellularCaller) }
    val context = LocalContext.current
    Row(
        modifier = (if (_callers.size == 1) Modifier.clickable { onCallerSelected(_callers.first()) } else Modifier)
            .fillMaxWidth(),
    ) {
        CallOptionRow(
            caller.phone.label,
            caller.phone.value,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
        )
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 14.dp),
        ) {
            // Each icon is drawn with isEnabled(context) and the caller's message icon;
            // AllCallingOptions does the same with the call icon.
            for (item in _callers) {
                CallingOption(
                    item.isEnabled(context),
                    item.getMessageIconRes(),
                ) {
                    onCallerSelected(item)
                }
            }
        }
    }
}

/**
 * Overload driven by AppNavigator: every action first closes the sheet through
 * onTriggerBottomSheet(false) and then calls the navigator or the caller directly. The header's
 * close icon only closes.
 */
@Composable
fun CallMessageBottomSheet(
    contacts: List<CallSheetItem>,
    navigator: AppNavigator,
    callers: List<CallerInterface>,
    cellularCaller: CallerInterface,
    onTriggerBottomSheet: (Boolean) -> Unit,
) {

    val context = LocalContext.current

    Column(
        modifier = Modifier
            .padding(bottom = 8.dp)
            .background(ComposeTheme.colors.backgroundPrimary),
    ) {
        LazyColumn {
            items(contacts) { contact ->
                when (contact) {
                    is CallSheetItem.PersonHeader -> CallToTitleItem(contact) { onTriggerBottomSheet(false) }
                    is CallSheetItem.PersonFooter -> MailToTitleItem(contact)
                    is CallSheetItem.MessageTitle -> MessageToTitleItem(contact)
                    is CallSheetItem.PhoneCallOption -> AllCallingOptions(contact, callers, cellularCaller) { caller ->
                        onTriggerBottomSheet(false)
                        // The chosen caller's type and name go with the phone and entity args, so
                        // the navigator can start the call through that specific caller.
                        navigator.handlePhoneClick(contact.phone, contact.callEmailArgs, caller.callerType, caller.callerName)
                    }
                    is CallSheetItem.PhoneOption -> AllMessagingOptions(contact, callers, cellularCaller) { caller ->
                        onTriggerBottomSheet(false)
                        // A null phone value is passed to startMessage as an empty string rather
                        // than skipping the call.
                        caller.startMessage(context, contact.phone.value.orEmpty())
                    }
                    is CallSheetItem.EmailOption -> EmailOption(contact) {
                        onTriggerBottomSheet(false)
                        // The fixed string tells the email compose screen which place it was
                        // opened from.
                        navigator.navigateToEmailCompose(contact.email, contact.callEmailArgs, "call bottom sheet")
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Overload that leaves the action to the caller: a tap hides the sheet through modalSheetState and
 * reports the tapped item with its caller through onOptionSelect. The header's close icon hides
 * the sheet without calling onOptionSelect.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallMessageBottomSheet(
    contacts: List<CallSheetItem>,
    modalSheetState: SheetState,
    callers: List<CallerInterface>,
    cellularCaller: CallerInterface,
    onOptionSelect: (CallSheetItem, CallerInterface) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    Column(modifier = Modifier.padding(bottom = 8.dp)) {
        LazyColumn {
            items(contacts) { contact ->
                when (contact) {
                    is CallSheetItem.PersonHeader -> CallToTitleItem(contact) {
                        // SheetState.hide suspends, so it runs in the remembered coroutine scope
                        // tied to this composition.
                        scope.launch { modalSheetState.hide() }
                    }
                    is CallSheetItem.PersonFooter -> MailToTitleItem(contact)
                    is CallSheetItem.MessageTitle -> MessageToTitleItem(contact)
                    is CallSheetItem.PhoneCallOption -> AllCallingOptions(contact, callers, cellularCaller) { caller ->
                        scope.launch { modalSheetState.hide() }
                        // onOptionSelect runs right after the hide is launched, without waiting
                        // for the hide animation to finish.
                        onOptionSelect(contact, caller)
                    }
                    is CallSheetItem.PhoneOption -> AllMessagingOptions(contact, callers, cellularCaller) { caller ->
                        scope.launch { modalSheetState.hide() }
                        onOptionSelect(contact, caller)
                    }
                    is CallSheetItem.EmailOption -> EmailOption(contact) {
                        scope.launch { modalSheetState.hide() }
                        // Email rows have no caller choice, so the receiver gets cellularCaller as
                        // the second argument and must tell the case apart by the item type.
                        onOptionSelect(contact, cellularCaller)
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Legacy overload for a fragment-hosted sheet. The cellular fallback comes from
 * callUtils.getCallSettings(), and the header close and every action end in sheet.dismiss().
 */
@Composable
fun CallMessageBottomSheetLegacy(
    di: DI,
    callUtils: CallActionsProvider,
    activity: Activity,
    contacts: List<CallSheetItem>,
    openedFromContext: String,
    sheet: BottomSheetDialogFragment,
    callers: List<CallerInterface>,
) {
    // All four services are fetched synchronously from the DI container each time this composable
    // body runs.
    val analytics: AnalyticsFacade = di.direct.instance()
    val preferences: PreferencesStorage = di.direct.instance()
    val mailLauncher: MailLauncher = di.direct.instance()
    val navigator: ScreenNavigator = di.direct.instance()
    val context = LocalContext.current

    Column(modifier = Modifier.padding(bottom = 8.dp)) {
        LazyColumn {
            items(contacts) { contact ->
                when (contact) {
                    is CallSheetItem.PersonHeader -> CallToTitleItem(contact) { sheet.dismiss() }
                    is CallSheetItem.PersonFooter -> MailToTitleItem(contact)
                    is CallSheetItem.MessageTitle -> MessageToTitleItem(contact)
                    is CallSheetItem.PhoneCallOption -> AllCallingOptions(
                        contact,
                        callers,
                        callUtils.getCallSettings(),
                    ) { caller ->
                        callUtils.handlePhoneClick(
                            activity,
                            OnPhoneClickData(
                                person = contact.callEmailArgs.person,
                                number = contact.phone.value.orEmpty(),
                                callContext = openedFromContext,
                                dialogType = ContactMethod.CALL,
                                method = caller.callerName,
                                callType = caller.callerType,
                                isFromCustomField = false,
                                activityLocalId = contact.callEmailArgs.activityLocalId,
                                dealLocalId = contact.callEmailArgs.dealSqlId,
                                orgLocalId = contact.callEmailArgs.orgLocalId,
                                leadLocalId = contact.callEmailArgs.leadLocalId,
                            ),
                        )
                        // Dismissal comes after handlePhoneClick, so the sheet is still showing
                        // while the call is being handled.
                        sheet.dismiss()
                    }
                    is CallSheetItem.PhoneOption -> AllMessagingOptions(
                        contact,
                        callers,
                        callUtils.getCallSettings(),
                    ) { caller ->
                        caller.startMessage(activity, contact.phone.value.orEmpty())
                        // Same order for messaging: startMessage gets the activity first, and only
                        // then is the sheet dismissed.
                        sheet.dismiss()
                    }
                    is CallSheetItem.EmailOption -> EmailOption(contact) {
                        // The mail goes through the router with the contact's entity ids, so it is
                        // linked to the deal, lead, person or organization the sheet was opened for.
                        mailLauncher.launchMailWithRouter(
                            navigator,
                            activity,
                            preferences,
                            contact.email.value,
                            null,
                            MailEntityIds(
                                dealRemoteId = contact.callEmailArgs.dealRemoteId,
                                leadLocalId = contact.callEmailArgs.leadLocalId,
                                personRemoteId = contact.callEmailArgs.person?.id,
                                orgRemoteId = contact.callEmailArgs.orgRemoteId,
                            ),
                        )
                        // Dismissal comes after the mail launch.
                        sheet.dismiss()
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Two-line label and value block used by both phone and email rows. Long text is cut to one line
 * with an ellipsis.
 */
@Composable
private fun CallOptionRow(title: String?, subtitle: String?, modifier: Modifier = Modifier) {
    Column(modifier = modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        // A null or empty title drops the caption line entirely. The subtitle line always renders,
        // with null shown as empty text.
        if (!title.isNullOrEmpty()) {
            // The title is lowercased with Locale.ROOT before capitalize, so a label such as
            // "MOBILE" reaches capitalize as "mobile" whatever the device locale.
            Text(
                text = title.lowercase(Locale.ROOT).capitalize(),
                color = ComposeTheme.colors.textSecondary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ComposeTheme.typography.caption,
            )
            Spacer(modifier = Modifier.width(4.dp))
        }
        Text(
            text = subtitle ?: "",
            color = ComposeTheme.colors.textPrimary,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ComposeTheme.typography.body,
        )
    }
}

/**
 * Title row reading the person's name through call_to_title, with a null name shown as empty. The
 * close icon is drawn only when onClick is non-null.
 */
@Composable
private fun CallToTitleItem(item: CallSheetItem.PersonHeader, onClick: (() -> Unit)?) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Box(Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(StringsR.string.call_to_title, item.person.name ?: ""),
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(horizontal = 48.dp, vertical = 22.dp)
                    .fillMaxWidth(),
                color = ComposeTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.title,
            )
            // The icon sits at the end of the same Box as the centered text, so both occupy the
            // same row.
            onClick?.let {
                Icon(
                    imageVector = ImageVector.vectorResource(IconsR.drawable.ic_close),
                    contentDescription = "",
                    modifier = Modifier
                        .clickable { onClick() }
                        .padding(16.dp)
                        .size(24.dp)
                        .align(Alignment.CenterEnd),
                    tint = ComposeTheme.colors.iconPrimary,
                )
            }
        }
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 4.dp),
            thickness = 1.dp,
            color = ComposeTheme.colors.divider,
        )
    }
}

/**
 * One 48dp tap target. The click handler is attached whether or not the option is enabled; enabled
 * only decides how the icon is drawn.
 */
@Composable
private fun CallingOption(
    enabled: Boolean,
    iconRes: Int,
    onClick: () -> Unit,
) {
    Box(modifier = Modifier
        .size(48.dp)
        .clickable { onClick() }) {
        // Enabled icons are loaded as vectors and tinted with the theme's primary icon color.
        // Otherwise the resource is painted as an Image with its own colors and no tint.
        if (enabled) {
            Icon(
                imageVector = ImageVector.vectorResource(iconRes),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center),
                tint = ComposeTheme.colors.iconPrimary,
            )
        } else {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}

/**
 * Email row. When enabled, both the whole row and the trailing envelope icon invoke onClick. Every
 * call site in this file keeps the default enabled = true.
 */
@Composable
private fun EmailOption(
    item: CallSheetItem.EmailOption,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    Row(
        modifier = (if (enabled) Modifier.clickable { onClick() } else Modifier).fillMaxWidth(),
    ) {
        CallOptionRow(
            title = item.email.label,
            subtitle = item.email.value,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
        )
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 12.dp),
        ) {
            // The envelope icon is always drawn enabled, regardless of the row's enabled flag.
            CallingOption(true, IconsR.drawable.ic_email) {
                onClick()
            }
        }
    }
}

/**
 * Centered, divider-underlined title built from mail_to_title and the person's name, with a null
 * name shown as empty. It has no close action.
 */
@Composable
private fun MailToTitleItem(item: CallSheetItem.PersonFooter) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(StringsR.string.mail_to_title, item.person.name ?: ""),
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(vertical = 22.dp),
            color = ComposeTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.title,
        )
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 4.dp),
            thickness = 1.dp,
            color = ComposeTheme.colors.divider,
        )
    }
}

/**
 * Same layout as the mail title, but with the message_to_title string.
 */
@Composable
private fun MessageToTitleItem(item: CallSheetItem.MessageTitle) {
    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringResource(StringsR.string.message_to_title, item.person.name ?: ""),
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(vertical = 22.dp),
            color = ComposeTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.title,
        )
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 4.dp),
            thickness = 1.dp,
            color = ComposeTheme.colors.divider,
        )
    }
}

/**
 * Calling row for one phone number. It mirrors AllMessagingOptions, including the cellular
 * fallback and the rule that the whole row is tappable only for a single caller, but shows each
 * caller's call icon.
 */
@Composable
private fun AllCallingOptions(
    caller: CallSheetItem.PhoneCallOption,
    callers: List<CallerInterface>,
    cellularCaller: CallerInterface,
    onCallerSelected: (CallerInterface) -> Unit,
) {
    // Example: if callers is empty, only cellularCaller is listed, and a tap anywhere on the row
    // calls onCallerSelected(cellularCaller).
    val _callers = callers.ifEmpty { listOf(cellularCaller) }
    val context = LocalContext.current
    Row(
        modifier = (if (_callers.size == 1) Modifier.clickable { onCallerSelected(_callers.first()) } else Modifier)
            .fillMaxWidth(),
    ) {
        CallOptionRow(
            caller.phone.label,
            caller.phone.value,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
        )
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 14.dp),
        ) {
            for (item in _callers) {
                CallingOption(
                    item.isEnabled(context),
                    item.getCallIconRes(),
                ) {
                    onCallerSelected(item)
                }
            }
        }
    }
}
