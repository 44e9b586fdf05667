/*
 * Shows the business card scanning intro screen and drives the camera flow through
 * BusinessCardViewModel. BusinessCardMainCScreen reads the view model's loadingState, cardEditable
 * and parseFailed states on each recomposition. It shows a spinner while loading, otherwise
 * BusinessCardMainView, and adds a retry dialog whenever parsing failed. BusinessCardMainView
 * keeps only the local "don't show again" checkbox state and reports it through two callbacks, one
 * from the back icon and one from the primary button. The screen's callbacks turn a ticked
 * checkbox into setDoNotShow(true) and cardEditable = true, then either launch the camera or
 * dispatch back.
 */
package com.jalvolor.commonfeatures.businesscard.screens

import android.content.Intent
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import uikit.button.PrimaryButton
import com.jalvolor.commonfeatures.businesscard.BusinessCardViewModel
import androidx.activity.result.ActivityResult
import dialogs.titledAlertDialog
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
internal fun BusinessCardMainCScreen(
    viewModel: BusinessCardViewModel,
    activity: OnBackPressedDispatcherOwner?,
    cameraResult: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    // The context is read during composition so the click lambdas below can pass it to
    // launchCamera later.
    val context = LocalContext.current
    // The camera is launched whether or not the box was ticked. For example, ticked gives
    // setDoNotShow(true), cardEditable true, launchCamera, then loadingState true; unticked skips
    // the first two steps. Setting loadingState last swaps the view for the spinner on the next
    // recomposition.
    val cameraPermissionsGranted: (Boolean) -> Unit = { permissionGranted ->
        if (permissionGranted) {
            viewModel.setDoNotShow(true)
            viewModel.cardEditable.value = true
        }
        viewModel.launchCamera(
            context = context,
            cameraResult
        )
        viewModel.loadingState.value = true
    }
    // Applies the same flag handling as the camera callback before going back. If activity or its
    // dispatcher is null, the safe calls skip the back dispatch but the flags are still set.
    val onBackPressedDispatcher: (Boolean) -> Unit = { permissionGranted ->
        if (permissionGranted) {
            viewModel.setDoNotShow(true)
            viewModel.cardEditable.value = true
        }
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    // Only one branch is composed at a time. While loading, BusinessCardMainView leaves
    // composition, so its remembered checkbox state is lost and comes back unticked.
    if (viewModel.loadingState.value) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            CircularProgressIndicator(
                color = ComposeTheme.colors.primary
            )
        }
    } else {
        // cardEditable feeds showCameraPermissionDialog, so once it is true the checkbox row is no
        // longer shown.
        BusinessCardMainView(
            viewModel.loadingState.value,
            viewModel.cardEditable.value,
            onCameraPermissionGranted = cameraPermissionsGranted,
            onBackPressed = onBackPressedDispatcher,
        )
    }

    // This dialog sits outside the loading branch, so it can appear over either the spinner or the
    // main view. Retry relaunches the camera with the same launcher and clears the flag. Cancel
    // only clears it; in both cases the dialog leaves composition.
    if (viewModel.parseFailed.value) {
        titledAlertDialog(
            title = stringResource(ResourceIds.business_card_error_title),
            content = stringResource(ResourceIds.business_card_error_message),
            confirmButtonText = stringResource(ResourceIds.business_card_error_retry),
            dismissButtonText = stringResource(ResourceIds.cancel),
            confirmBlock = {
                viewModel.launchCamera(
                    context,
                    cameraResult
                )
                viewModel.parseFailed.value = false
            },
            dismissBlock = { viewModel.parseFailed.value = false },
        )
    }
}

@Composable
internal fun BusinessCardMainView(
    loadingState: Boolean,
    showCameraPermissionDialog: Boolean = false,
    onCameraPermissionGranted: (checked: Boolean) -> Unit = {},
    onBackPressed: (checked: Boolean) -> Unit = {}
) {
    // The state is remembered per instance of this view. Both callbacks receive its current value
    // at click time, not at composition time.
    val showExplanationAgainChecked = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(ComposeTheme.colors.background),
    ) {
        val icon = painterResource(Icons.ic_back)

        // Tapping the back icon hands the current checkbox value to onBackPressed.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(all = 16.dp)
                .clickable { onBackPressed(showExplanationAgainChecked.value) },
            tint = ComposeTheme.colors.icon,
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(ComposeTheme.illustrations.businessCard),
                contentDescription = null,
                modifier = Modifier.padding(top = 32.dp),
            )
        }

        Text(
            text = stringResource(ResourceIds.business_card_title),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(24.dp),
            color = ComposeTheme.colors.text,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.title,
        )
        val firstPointText = stringResource(ResourceIds.business_card_point_1)
        val secondPointText = stringResource(ResourceIds.business_card_point_2)
        val thirdPointText = stringResource(ResourceIds.business_card_point_3)

        // The three points are joined into one centred text, each with a bullet and a blank line
        // between them.
        Text(
            text = "• $firstPointText\n" +
                "\n" +
                "• $secondPointText\n" +
                "\n" +
                "• $thirdPointText",
            color = ComposeTheme.colors.text,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.body,
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(24.dp)
        )
        Spacer(modifier = Modifier.weight(1f))

        // When showCameraPermissionDialog is true the checkbox row is skipped entirely. The button
        // then still reports whatever value the state last held.
        if (!showCameraPermissionDialog) {
            // The whole row is selectable, so tapping the label also toggles the value. The
            // Checkbox gets a null onCheckedChange so it does not handle the tap itself, which
            // would otherwise toggle the value twice.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .selectable(
                        selected = showExplanationAgainChecked.value,
                        onClick = { showExplanationAgainChecked.value = !showExplanationAgainChecked.value },
                    )
                    .padding(all = 16.dp),
                horizontalArrangement = Arrangement.Center,
            ) {
                Checkbox(
                    checked = showExplanationAgainChecked.value,
                    onCheckedChange = null,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    colors = CheckboxDefaults.colors(
                        checkedColor = ComposeTheme.colors.controlChecked,
                        uncheckedColor = ComposeTheme.colors.controlUnchecked,
                    ),
                )

                Text(
                    text = stringResource(ResourceIds.business_card_dont_show_again),
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .align(Alignment.CenterVertically),
                    color = ComposeTheme.colors.text
                )
            }
        }

        // The main action passes the checkbox value to onCameraPermissionGranted. The screen's
        // callback then starts the camera in every case.
        PrimaryButton(
            {
                onCameraPermissionGranted(showExplanationAgainChecked.value)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 30.dp, vertical = 15.dp),
            text = stringResource(ResourceIds.business_card_try_now),
        )
    }
}
