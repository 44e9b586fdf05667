package com.jalvolor.base.presentation.view.callsheet

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.calling.CallerInterface
import app.navigation.AppNavigator
import model.communication.PhoneNumber
import resources.R
import theme2.ComposeTheme

/**
 * The call sheet of a list row: the person's name, then one row per phone (a tap calls it with the
 * first enabled caller, else currentUserSettings, the phone's own dialler; each caller's icon calls
 * with that caller) and per e-mail (a tap writes to it). Every action hides the sheet first.
 */
@Composable
fun CallMessageBottomSheetWithNavigator(
    callOptionsList: List<CallSheetItem>,
    navigator: AppNavigator,
    callers: List<CallerInterface>,
    currentUserSettings: CallerInterface,
    setCallSheetVisible: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val enabledCallers = callers.filter { it.isEnabled(context) }
    fun call(caller: CallerInterface, phone: PhoneNumber) {
        setCallSheetVisible(false)
        phone.value?.let { caller.startCall(context, it) }
    }
    LazyColumn(modifier = Modifier.padding(bottom = 8.dp)) {
        items(callOptionsList) { item ->
            when (item) {
                is CallSheetItem.PersonHeader -> Text(
                    text = stringResource(R.string.call_to_title_p11, item.person.name.orEmpty()),
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    color = ComposeTheme.colors.textSecondary,
                )
                is CallSheetItem.PhoneOption -> PhoneRow(item.phone, enabledCallers, { call(it, item.phone) }) {
                    call(enabledCallers.firstOrNull() ?: currentUserSettings, item.phone)
                }
                is CallSheetItem.PhoneCallOption -> PhoneRow(item.phone, enabledCallers, { call(it, item.phone) }) {
                    call(enabledCallers.firstOrNull() ?: currentUserSettings, item.phone)
                }
                is CallSheetItem.EmailOption -> OptionText(item.email.label, item.email.value) {
                    setCallSheetVisible(false)
                    context.startActivity(
                        Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + item.email.value.orEmpty()))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                else -> Unit
            }
        }
    }
}

@Composable
private fun PhoneRow(
    phone: PhoneNumber,
    callers: List<CallerInterface>,
    onCallerClick: (CallerInterface) -> Unit,
    onClick: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = Modifier.weight(1f)) {
            OptionText(phone.label, phone.value, onClick)
        }
        callers.forEach { caller ->
            IconButton(onClick = { onCallerClick(caller) }) {
                Icon(painterResource(caller.getCallIconRes()), contentDescription = caller.callerName)
            }
        }
    }
}

@Composable
private fun OptionText(label: String?, value: String?, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp)) {
        if (!label.isNullOrEmpty()) {
            Text(text = label, color = ComposeTheme.colors.textSecondary, style = ComposeTheme.typography.caption)
        }
        Text(text = value.orEmpty(), color = ComposeTheme.colors.textPrimary, style = ComposeTheme.typography.body)
    }
}
