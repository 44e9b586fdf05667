/*
 * Shows an editable form for a parsed business card: the scanned image behind viewModel.cardUri, a
 * duplicates row, a save-image toggle, and text fields for name, phones, emails, organization,
 * position and notes. Each field keeps its own remembered text and also writes every edit straight
 * into the matching property of viewModel.parsedCard.value, so that object holds the edited data
 * when Save calls processCardScan. Leaving the screen happens only by setting
 * viewModel.currentStep (1 from Previous, 3 from the duplicates row) or by the exit dialog
 * dispatching a back press. LoadImageFromUri decodes and rotates the image on the IO dispatcher,
 * while DuplicateRow and SaveImageRow are stateless rows driven by callbacks.
 */
package com.jalvolor.commonfeatures.businesscard.screens

import android.content.ContentResolver
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.exifinterface.media.ExifInterface
import uikit.button.PrimaryButton as JalvolorPrimaryButton
import uikit.button.SecondaryButton as JalvolorSecondaryButton
import com.jalvolor.commonfeatures.businesscard.BusinessCardViewModel
import com.jalvolor.uikit.compose.JalvolorLinearProgressIndicator as jalvolorLinearProgressIndicator
import theme2.ComposeTheme as DesignSystem
import theme2.JalvolorTheme
import dialogs.titledAlertDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.resources3.ResourceIds
import androidx.activity.result.ActivityResult as CameraResult
import app.htmltext.JalvolorTextField as PipedriveTextArea
import app.htmltext.JalvolorTextField
import app.theme.Icons
import app.theme.toAppTheme

/**
 * Besides the remembered text of each field, all state this screen reads or writes lives in the
 * view model: the card data, the processing and parse-failure flags, the exit-dialog flag, the
 * scan toggle and the current step.
 */
@Composable
internal fun BusinessCardEditCScreen(
    viewModel: BusinessCardViewModel,
    activity: OnBackPressedDispatcherOwner?,
    cameraResult: ManagedActivityResultLauncher<Intent, CameraResult>,
) {
    val mContext = LocalContext.current
    val scrollState = rememberScrollState()

    // The whole screen, dialogs included, uses the compose theme derived from the user's settings,
    // so every DesignSystem color and typography read below resolves against it.
    JalvolorTheme(theme = viewModel.getUserSettings().toAppTheme().composeTheme) {
        Scaffold(containerColor = DesignSystem.colors.background) { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(DesignSystem.colors.screenBackground),
            ) {
                // weight(1f) gives this scrolling column only the height left over after the
                // button row below, so Previous and Save stay pinned at the bottom however long
                // the form gets.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(scrollState),
                ) {
                    val currentUri = viewModel.cardUri

                    // The image block is skipped entirely while cardUri is null; reading it into a
                    // local val lets it be passed on as a non-null Uri.
                    if (currentUri != null) {
                        Box {
                            LoadImageFromUri(currentUri, LocalContext.current.contentResolver)

                            // A Box stacks its children at the top start by default, so this icon
                            // sits over the image's top-left corner; tapping it opens the same
                            // exit dialog as the system back gesture.
                            Icon(
                                painter = painterResource(Icons.discardImage),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(16.dp)
                                    .size(24.dp)
                                    .clickable { viewModel.showExitDialog.value = true },
                                tint = DesignSystem.colors.actionIcon,
                            )
                        }
                    }

                    // The progress bar shows only while processing is true.
                    if (viewModel.processing.value) {
                        jalvolorLinearProgressIndicator()
                    }

                    // The safe-call chain makes the test true only when parsedCard is non-null and
                    // its duplicate list is non-null and non-empty; any other case hides the row.
                    if (!viewModel.parsedCard.value?.personDuplicates.isNullOrEmpty()) {
                        // duplicateState is filled with the duplicate list before the step
                        // changes, so it is already set when step 3 is shown; the emptyList
                        // fallback only guards against parsedCard becoming null in between.
                        DuplicateRow(
                            onClick = {
                                viewModel.duplicateState.value =
                                    Pair(true, viewModel.parsedCard.value?.personDuplicates ?: emptyList())
                                viewModel.currentStep.value = 3
                            },
                        )
                    }

                    // SaveImageRow holds no state of its own, so scanEnabled is the single source
                    // of the checkbox value and every toggle writes back to it.
                    SaveImageRow(
                        checked = viewModel.scanEnabled.value,
                        onClick = {
                            viewModel.scanEnabled.value = it
                        },
                    )

                    Spacer(modifier = Modifier.height(16.dp))

                    // remember has no key, so the initial text is read from parsedCard only on
                    // first composition; if parsedCard is replaced later, this field keeps showing
                    // the old text.
                    var nameText by remember {
                        mutableStateOf(
                            viewModel.parsedCard.value?.name ?: "",
                        )
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(Icons.person),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                                .size(24.dp),
                            tint = DesignSystem.colors.iconSecondary,
                        )

                        // The local state drives what the field shows, while the second assignment
                        // changes a property inside the current parsedCard object rather than its
                        // holder; if parsedCard is null the edit is shown but not stored.
                        JalvolorTextField(
                            value = nameText,
                            label = stringResource(ResourceIds.nameLabel),
                            onValueChange = {
                                nameText = it
                                viewModel.parsedCard.value?.name = it
                            },
                            modifier = Modifier
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp)
                                .fillMaxWidth(),
                        )
                    }

                    // One row is composed per phone entry, and a null card or null list produces
                    // none; the index ties each row back to its own entry when editing.
                    viewModel.parsedCard.value?.phone?.forEachIndexed { index, phoneItem ->
                        var phoneText by remember {
                            // The remembered text belongs to this loop position, so it is set from
                            // the entry's value once, with a null value starting as an empty
                            // field.
                            mutableStateOf(phoneItem.value ?: "")
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(Icons.phone),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                                    .size(24.dp),
                                tint = DesignSystem.colors.iconSecondary,
                            )

                            // Each edit writes into the entry at the same index in the phone list;
                            // the phone keyboard type only changes the on-screen keyboard and does
                            // not restrict the characters entered.
                            JalvolorTextField(
                                value = phoneText,
                                label = stringResource(ResourceIds.phoneLabel),
                                onValueChange = { newPhoneText ->
                                    phoneText = newPhoneText
                                    viewModel.parsedCard.value?.phone?.get(index)?.value = newPhoneText
                                },
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp)
                                    .fillMaxWidth(),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            )
                        }
                    }

                    // Emails follow the same per-index pattern as phones: one row per entry, with
                    // edits written back to the entry at that index.
                    viewModel.parsedCard.value?.email?.forEachIndexed { index, emailItem ->
                        var emailText by remember {
                            mutableStateOf(emailItem.value ?: "")
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(Icons.email),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                                    .size(24.dp),
                                tint = DesignSystem.colors.iconSecondary,
                            )

                            JalvolorTextField(
                                value = emailText,
                                label = stringResource(ResourceIds.emailLabel),
                                onValueChange = { newEmailText ->
                                    emailText = newEmailText
                                    viewModel.parsedCard.value?.email?.get(index)?.value = newEmailText
                                },
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp)
                                    .fillMaxWidth(),
                            )
                        }
                    }

                    // Besides feeding the organization field, this state controls whether the
                    // position row below is shown, so clearing the organization text hides that
                    // row during the next recomposition.
                    var organizationText by remember {
                        mutableStateOf(viewModel.parsedCard.value?.organizationName ?: "")
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(Icons.organization),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                                .size(24.dp),
                            tint = DesignSystem.colors.iconSecondary,
                        )

                        JalvolorTextField(
                            value = organizationText,
                            label = stringResource(ResourceIds.organizationLabel),
                            onValueChange = {
                                organizationText = it
                                viewModel.parsedCard.value?.organizationName = it
                            },
                            modifier = Modifier
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp)
                                .fillMaxWidth(),
                        )
                    }

                    // Job text field is shown only once an organization has been entered
                    if (organizationText.isNotEmpty()) {
                        // The position row leaves composition when the organization is emptied,
                        // discarding this state. Example: type "Sales", clear the organization,
                        // then type it again; the row comes back and starts with "Sales" again,
                        // because each edit was already stored in parsedCard.position.
                        var jobText by remember {
                            mutableStateOf(viewModel.parsedCard.value?.position ?: "")
                        }

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                painter = painterResource(Icons.job),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                                    .size(24.dp),
                                tint = DesignSystem.colors.iconSecondary,
                            )

                            JalvolorTextField(
                                value = jobText,
                                label = stringResource(ResourceIds.jobLabel),
                                onValueChange = {
                                    jobText = it
                                    viewModel.parsedCard.value?.position = it
                                },
                                modifier = Modifier
                                    .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp)
                                    .fillMaxWidth(),
                            )
                        }
                    }

                    // Despite its name, this state mirrors parsedCard.notes, and edits are written
                    // back to notes.
                    var jobTitleText by remember {
                        mutableStateOf(viewModel.parsedCard.value?.notes ?: "")
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            painter = painterResource(Icons.jobTitle),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
                                .size(24.dp),
                            tint = DesignSystem.colors.iconSecondary,
                        )

                        // singleLine = false lets this field wrap and grow over several lines,
                        // unlike the single-line fields above it.
                        PipedriveTextArea(
                            value = jobTitleText,
                            label = stringResource(ResourceIds.jobTitleLabel),
                            singleLine = false,
                            onValueChange = {
                                jobTitleText = it
                                viewModel.parsedCard.value?.notes = it
                            },
                            modifier = Modifier
                                .padding(start = 16.dp, top = 6.dp, end = 16.dp, bottom = 12.dp)
                                .fillMaxWidth(),
                        )
                    }
                }

                // This row sits outside the scrolling column, so the buttons keep their place
                // while the form scrolls above them.
                Row(
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .fillMaxWidth(),
                ) {
                    val context = LocalContext.current

                    // Going back only sets the step to 1; edits already written into parsedCard
                    // are kept.
                    JalvolorSecondaryButton(
                        text = stringResource(ResourceIds.previousStep),
                        icon = Icons.previousStep,
                        modifier = Modifier
                            .padding(start = 16.dp, end = 4.dp)
                            .weight(1f),
                        onClick = { viewModel.currentStep.value = 1 },
                    )

                    // Save hands over to the view model, which reads the card data edited in place
                    // above together with scanEnabled; this screen does nothing further when Save
                    // is tapped.
                    JalvolorPrimaryButton(
                        text = stringResource(ResourceIds.save),
                        modifier = Modifier
                            .padding(start = 4.dp, end = 16.dp)
                            .weight(1f),
                        onClick = { viewModel.processCardScan() },
                    )
                }
            }
        }

        // The handler intercepts back only while the exit dialog is hidden, so the first back
        // press opens the dialog instead of leaving the screen.
        BackHandler(enabled = !viewModel.showExitDialog.value) {
            viewModel.showExitDialog.value = true
        }

        if (viewModel.showExitDialog.value) {
            // On confirm the dialog is still showing, so the BackHandler above is disabled and the
            // dispatched back press reaches the next registered callback instead of reopening this
            // dialog. With a null activity nothing is dispatched and only the dialog closes.
            titledAlertDialog(
                title = stringResource(ResourceIds.exitDialogTitle),
                content = stringResource(ResourceIds.exitDialogMessage),
                confirmButtonText = stringResource(ResourceIds.exitDialogConfirm),
                dismissButtonText = stringResource(ResourceIds.cancel),
                confirmBlock = {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                    viewModel.showExitDialog.value = false
                },
                dismissBlock = { viewModel.showExitDialog.value = false },
            )
        }

        // The dismiss callback is empty, so the parse-failed flag is cleared only through the OK
        // button's confirm callback.
        if (viewModel.parseFailed.value) {
            titledAlertDialog(
                title = stringResource(ResourceIds.scanErrorTitle),
                content = stringResource(ResourceIds.scanErrorMessage),
                confirmButtonText = stringResource(ResourceIds.ok),
                dismissButtonText = null,
                confirmBlock = { viewModel.parseFailed.value = false },
                dismissBlock = { },
            )
        }
    }
}

/**
 * A full-width highlighted row whose entire surface triggers onClick; the two icons and the label
 * are decoration only and have no click handling of their own.
 */
@Composable
internal fun DuplicateRow(onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DesignSystem.colors.highlightBackground)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Icons.duplicate),
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp),
            tint = DesignSystem.colors.iconAccent,
        )
        // weight(1f) makes the label take all width left between the two fixed 24dp icons.
        Text(
            text = stringResource(ResourceIds.duplicatesFound),
            modifier = Modifier
                .weight(1f),
            color = DesignSystem.colors.primaryText,
            textAlign = TextAlign.Start,
            style = DesignSystem.typography.body,
        )
        Icon(
            painter = painterResource(Icons.openDuplicates),
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp),
            tint = DesignSystem.colors.secondaryIcon,
        )
    }
}

/**
 * Shows the image behind uri at full width and 250dp high once it has been decoded; until then, or
 * if decoding yields nothing, nothing is drawn.
 */
@Composable
internal fun LoadImageFromUri(uri: Uri, contentResolver: ContentResolver) {
    // remember has no key, so when uri changes the old bitmap stays on screen until the new decode
    // finishes and assigns its result.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }

    // Keyed on uri, this effect restarts and cancels any earlier load whenever a different uri is
    // passed; the file reads and bitmap work run on the IO dispatcher rather than the main thread.
    LaunchedEffect(uri) {
        withContext(Dispatchers.IO) {
            // A separate stream is opened only for EXIF because reading the metadata consumes it;
            // a null stream or a missing tag falls back to normal orientation.
            val orientation = contentResolver.openInputStream(uri)?.let { stream ->
                val exif = ExifInterface(stream)
                stream.close()
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            } ?: ExifInterface.ORIENTATION_NORMAL

            // A fresh stream is needed for decoding since the first one was already read and
            // closed; use closes this one even if decoding fails, and decodeStream returns null
            // for unreadable data.
            val decoded = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

            // Rotate the decoded image so that it is shown upright according to its EXIF orientation
            bitmap = decoded?.let { source ->
                val matrix = Matrix()
                // Only the three rotation values change the matrix; normal orientation and every
                // other EXIF value, such as the mirrored ones, leave it as the identity, so the
                // image is drawn as decoded.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                    ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
                }
                // The matrix is applied over the full source bounds with filtering on. Example: a
                // 4000x3000 decode tagged ROTATE_90 becomes a 3000x4000 bitmap turned 90 degrees
                // clockwise.
                Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            }
        }
    }

    // Copying the delegated state into a local val allows the smart cast to non-null, which Kotlin
    // does not allow on a delegated property.
    val loadedBitmap = bitmap
    if (loadedBitmap != null) {
        // ContentScale.Crop scales the image to cover the full width and 250dp height, cutting off
        // whatever overflows instead of leaving empty bands.
        Image(
            bitmap = loadedBitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(250.dp),
            contentScale = ContentScale.Crop,
        )
    }
}

/**
 * The caller owns the checked value; this row only reports the requested new value through onClick
 * and never changes it itself.
 */
@Composable
internal fun SaveImageRow(
    checked: Boolean,
    onClick: (Boolean) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Icons.saveImage),
            contentDescription = null,
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp),
            tint = DesignSystem.colors.secondaryIcon,
        )
        // Tapping the label requests the opposite of the current value. Example: with checked
        // false, a tap calls onClick(true), matching what a tap on the checkbox would report.
        Text(
            text = stringResource(ResourceIds.saveImage),
            modifier = Modifier
                .weight(1f)
                .clickable { onClick(!checked) },
            color = DesignSystem.colors.primaryText,
            textAlign = TextAlign.Start,
            style = DesignSystem.typography.body,
        )
        // The checkbox passes on the value it computes itself, so both tap targets toggle the same
        // flag in the same way.
        Checkbox(
            checked = checked,
            onCheckedChange = { onClick(it) },
            modifier = Modifier
                .padding(16.dp)
                .size(24.dp),
            colors = CheckboxDefaults.colors(
                checkedColor = DesignSystem.colors.primary,
                uncheckedColor = DesignSystem.colors.iconSecondary,
            ),
        )
    }
}
