package com.jalvolor.person.presentation.details

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickAddButton

/**
 * One row of the person details add sheet: the quick action's title and icon, and on a click the
 * screen's event for that action (a disabled row takes no clicks). A scanner row has no event here.
 */
@Composable
fun QuickAction.Draw(onClick: (PersonDetailAction) -> Unit) {
    val event = when (this) {
        is QuickAction.AddActivity -> PersonDetailAction.ScheduleActivityClicked
        is QuickAction.AddAudioNote -> PersonDetailAction.RecordAudioClicked
        is QuickAction.AddDeal -> PersonDetailAction.AddDealClicked
        is QuickAction.AddFile -> PersonDetailAction.AttachFileClicked
        is QuickAction.AddLead -> PersonDetailAction.AddLeadClicked
        is QuickAction.AddNote -> PersonDetailAction.AddNoteClicked
        is QuickAction.AddPerson -> PersonDetailAction.AddPersonClicked
        is QuickAction.AddPhoto -> PersonDetailAction.TakePhotoClicked
        is QuickAction.AddOrganization, is QuickAction.StartScanner -> null
    }
    QuickAddButton(
        title = stringResource(data.title),
        icon = data.icon,
        isBeta = data.isBeta,
        isEnabled = data.isEnabled,
        isVisible = data.isVisible,
        modifier = Modifier.clickable(enabled = data.isEnabled && event != null) { event?.let(onClick) },
    )
}
