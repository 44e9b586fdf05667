/*
 * Renders a single-line labelled Material 3 text field with an optional leading icon, a clear or
 * error trailing icon and a required-field caption underneath, in two variants that share layout
 * and rules. The first keeps typed text in remembered Compose state seeded once from initialValue.
 * The second holds no state and shows whatever initialValue the caller passes on each
 * recomposition, so its caller must feed each accepted value back in. In both, edits to
 * PROBABILITY fields pass through a numeric filter before reaching onValueChange, and clearing
 * reports null. Error styling is applied by hand through the label, indicator and caption colours,
 * not through the TextField's own isError flag.
 */
package app.htmltext

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.CircleShape
import app.theme.Icons
import app.resources3.ResourceIds
import icons.PainterResources
import icons.StringResources
import theme2.ComposeTheme
import model.communication.CommunicationMedium
import app.customfield2.CustomFieldType
import com.jalvolor.uikit.compose.components.communication.CommunicationListener

/**
 * Stateful variant: the caller learns of edits only through onValueChange, which receives the new
 * string, or null when the field is cleared. The error visuals need isError from the caller
 * together with a required, empty field in edit mode; isError alone changes nothing on screen.
 */
@Composable
fun JalvolorRequiredTextField(
    fieldTitle: String,
    onValueChange: ((String?) -> Unit),
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    initialValue: String? = null,
    iconRes: Int? = null,
    showRequiredMarker: Boolean = false,
    isRequired: Boolean = false,
    isError: Boolean = false,
    communicationListener: CommunicationListener? = null,
    communicationMedium: CommunicationMedium? = null,
    customFieldType: CustomFieldType? = null,
    isEditMode: Boolean = true,
    enabled: Boolean = true
) {
    // remember has no keys, so initialValue is read only on first composition; a later
    // initialValue from the caller does not replace text already held here.
    val textState = remember { mutableStateOf(initialValue) }
    var text by textState
    // Recomputed from the state on each recomposition, so typing a first character hides the
    // asterisk and the error at once. Outside edit mode a required empty field is never flagged.
    val isRequiredAndEmpty = isRequired && isEditMode && text.isNullOrEmpty()
    val showEmptyFieldError = isError && isRequiredAndEmpty
    // Keyed on customFieldType and onValueChange so that a new callback or field type rebuilds the
    // filter. Text writes go through the delegated textState, which stays the same object across
    // recompositions.
    val onValueChangeFiltered: (String) -> Unit = remember(customFieldType, onValueChange) {
        { input ->
            if (customFieldType == CustomFieldType.PROBABILITY) {
                // Allow empty string, else validate up to 100
                if (input.isEmpty()) {
                    // Emptying a probability field stores "" locally but reports null, the same
                    // value the clear icon sends.
                    text = ""
                    onValueChange(null)
                } else {
                    val value = input.toIntOrNull()
                    // Only whole numbers from 0 to 100 are kept. "42" is stored and forwarded,
                    // while "101" is out of range and "4.5" or "4a" parse to null. Those are
                    // dropped, so the field keeps its previous text and onValueChange is not
                    // called.
                    if (value != null && value >= 0 && value <= 100) {
                        text = input
                        onValueChange(input)
                    }
                }
            } else {
                // Every other field type takes input unchanged, including an empty string, which
                // is forwarded as "" rather than null.
                text = input
                onValueChange(input)
            }
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed 56dp box sets the row height. The icon and the field are overlaid inside it,
        // each centred vertically at the start edge.
        Box(
            modifier = Modifier.fillMaxWidth()
                .padding(top = 8.dp, bottom = 8.dp)
                .height(56.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The icon fills the 16dp padding at the start. The field keeps its 58dp start inset
            // whether or not an icon is drawn, leaving that space empty when iconRes is null.
            if (iconRes != null) {
                Icon(
                    painter = PainterResources.getPainter(iconRes),
                    contentDescription = null,
                    modifier = Modifier.padding(16.dp)
                        .align(Alignment.CenterStart),
                    tint = ComposeTheme.colors.iconPrimary
                )
            }

            // isError is passed as false below, so the TextField's built-in error colours never
            // apply. showEmptyFieldError drives the label colour, the indicator colours, the
            // trailing icon and the caption instead.
            TextField(
                value = text ?: "",
                onValueChange = onValueChangeFiltered,
                modifier = Modifier.padding(
                    start = 58.dp,
                    end = 16.dp
                )
                    .fillMaxWidth(1f)
                    .fillMaxHeight(1f)
                    .align(Alignment.CenterStart),
                enabled = enabled,
                textStyle = ComposeTheme.typography.body,
                label = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = fieldTitle,
                            color = if (showEmptyFieldError) {
                                ComposeTheme.colors.error
                            } else {
                                ComposeTheme.colors.textSecondary
                            }
                        )

                        // An asterisk shows for any required empty field in edit mode, even before
                        // isError is set. The small dot is only a fallback for fields that are not
                        // required but ask for showRequiredMarker, and it also disappears once
                        // text is entered.
                        if (isRequiredAndEmpty) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = "*", color = ComposeTheme.colors.negative, fontSize = 16.sp,
                                maxLines = 1,
                                style = ComposeTheme.typography.label
                            )
                        } else if (showRequiredMarker && isEditMode && text.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Box(
                                modifier = Modifier
                                    .size(6.dp)
                                    .background(
                                        ComposeTheme.colors.marker,
                                        CircleShape
                                    )
                            )
                        }
                    }
                },
                trailingIcon = {
                    if (!isEditMode || text.isNullOrEmpty().not()) {
                        // The clear icon shows whenever the field has text, and always outside
                        // edit mode even when the field is empty. The lambda is remembered against
                        // the values it captures, so it is rebuilt when any of them changes.
                        val onClear = remember(
                            onValueChange,
                            isEditMode,
                            communicationListener,
                            customFieldType,
                            communicationMedium
                        ) {
                            {
                                // Clearing stores "" and reports null directly, without going
                                // through the probability filter.
                                text = ""
                                onValueChange(null)
                                // Outside edit mode, clearing also notifies the communication
                                // listener with the medium and a flag that is true only for PHONE
                                // fields. In edit mode, or without both a listener and a medium,
                                // only onValueChange is called.
                                if (!isEditMode && communicationListener != null && communicationMedium != null) {
                                    communicationListener.onMediumChanged(customFieldType == CustomFieldType.PHONE, communicationMedium)
                                }
                            }
                        }
                        Icon(
                            painter = PainterResources.getPainter(Icons.clear),
                            contentDescription = null,
                            modifier = Modifier.clickable(enabled = enabled, onClick = onClear),
                            tint = if (enabled) {
                                ComposeTheme.colors.textPrimary
                            } else {
                                ComposeTheme.colors.iconDisabled
                            }
                        )
                    } else if (showEmptyFieldError) {
                        // In edit mode with no text, the trailing slot shows the error icon only
                        // while showEmptyFieldError holds; otherwise it stays empty.
                        Icon(
                            painter = PainterResources.getPainter(Icons.error),
                            contentDescription = null,
                            tint = ComposeTheme.colors.negative
                        )
                    }
                },
                isError = false,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = keyboardType,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = ComposeTheme.colors.textPrimary,
                    unfocusedTextColor = ComposeTheme.colors.textPrimary,
                    cursorColor = ComposeTheme.colors.primary,
                    focusedIndicatorColor = if (showEmptyFieldError) {
                        ComposeTheme.colors.error
                    } else {
                        ComposeTheme.colors.primary
                    },
                    unfocusedIndicatorColor = if (showEmptyFieldError) {
                        ComposeTheme.colors.error
                    } else {
                        ComposeTheme.colors.textSecondary
                    },
                    focusedLabelColor = ComposeTheme.colors.primary,
                    unfocusedLabelColor = ComposeTheme.colors.textSecondary,
                    focusedContainerColor = ComposeTheme.colors.surface,
                    unfocusedContainerColor = ComposeTheme.colors.surface,
                    focusedPlaceholderColor = ComposeTheme.colors.textSecondary,
                    unfocusedPlaceholderColor = ComposeTheme.colors.textSecondary,
                    focusedTrailingIconColor = ComposeTheme.colors.iconPrimary,
                    unfocusedTrailingIconColor = ComposeTheme.colors.iconPrimary,
                    disabledTextColor = ComposeTheme.colors.textDisabled,
                    disabledLabelColor = ComposeTheme.colors.textDisabled,
                    disabledPlaceholderColor = ComposeTheme.colors.textDisabled,
                    disabledContainerColor = ComposeTheme.colors.surfaceDisabled
                )
            )
        }
        // Shown under the same condition that colours the label and indicator, placed below the
        // 56dp box and 88dp in from the start.
        if (showEmptyFieldError) {
            Text(
                text = StringResources.getString(ResourceIds.requiredFieldError),
                modifier = Modifier.padding(start = 88.dp, top = 4.dp),
                color = ComposeTheme.colors.error,
                style = ComposeTheme.typography.caption
            )
        }
    }
}

/**
 * Stateless variant with the same parameters. It displays initialValue on every recomposition, so
 * an edit appears on screen only after the caller stores the value received through onValueChange
 * and passes it back as initialValue.
 */
@Composable
fun JalvolorRequiredTextFieldNoState(
    fieldTitle: String,
    onValueChange: ((String?) -> Unit),
    modifier: Modifier = Modifier,
    keyboardType: KeyboardType = KeyboardType.Text,
    initialValue: String? = null,
    iconRes: Int? = null,
    showRequiredMarker: Boolean = false,
    isRequired: Boolean = false,
    isError: Boolean = false,
    communicationListener: CommunicationListener? = null,
    communicationMedium: CommunicationMedium? = null,
    customFieldType: CustomFieldType? = null,
    isEditMode: Boolean = true,
    enabled: Boolean = true
) {
    // A plain local, not Compose state. Writes from the callbacks below do not trigger
    // recomposition and are lost on the next one, when text is set from initialValue again.
    var text: String? = initialValue
    // Based on initialValue, so the asterisk and the error follow the caller's value rather than
    // keystrokes the caller has not stored.
    val isRequiredAndEmpty = isRequired && isEditMode && initialValue.isNullOrEmpty()
    val showEmptyFieldError = isError && isRequiredAndEmpty
    // Not remembered, so it is rebuilt on every recomposition.
    val onValueChangeFiltered: (String) -> Unit = { input ->
        if (customFieldType == CustomFieldType.PROBABILITY) {
            // Allow empty string, else validate up to 100
            if (input.isEmpty()) {
                text = ""
                onValueChange(null)
            } else {
                val value = input.toIntOrNull()
                // Any integer not above 100 is forwarded, for example "100" or "7". "101" and
                // "abc" are dropped without calling onValueChange, and the field goes on showing
                // whatever the caller passes.
                if (value != null && value <= 100) {
                    text = input
                    onValueChange(input)
                }
            }
        } else {
            text = input
            onValueChange(input)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Unlike the stateful variant, this box has no vertical padding, and the field below
        // starts 56dp in rather than 58dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            contentAlignment = Alignment.TopStart
        ) {
            if (iconRes != null) {
                // The leading icon dims along with the field when enabled is false.
                val iconTintColor =
                    if (enabled) ComposeTheme.colors.iconPrimary else ComposeTheme.colors.iconDisabled
                Icon(
                    painter = PainterResources.getPainter(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(16.dp)
                        .align(Alignment.CenterStart),
                    tint = iconTintColor
                )
            }

            // The value comes from initialValue through text, so a rejected edit, or one the
            // caller does not store, shows no change.
            TextField(
                value = text ?: "",
                onValueChange = onValueChangeFiltered,
                modifier = Modifier
                    .padding(start = 56.dp, end = 16.dp)
                    .fillMaxWidth(1f)
                    .fillMaxHeight(1f)
                    .align(Alignment.CenterStart),
                enabled = enabled,
                textStyle = ComposeTheme.typography.body,
                label = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = fieldTitle,
                            color = if (showEmptyFieldError) ComposeTheme.colors.error else ComposeTheme.colors.textSecondary
                        )

                        if (isRequiredAndEmpty) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = "*",
                                color = ComposeTheme.colors.negative,
                                fontSize = 16.sp,
                                maxLines = 1,
                                style = ComposeTheme.typography.label
                            )
                        } else if (showRequiredMarker && isEditMode && text.isNullOrEmpty()) {
                            Spacer(modifier = Modifier.width(6.dp))
                            Box(
                                modifier = Modifier
                                    .size(6.dp)
                                    .background(
                                        ComposeTheme.colors.marker,
                                        CircleShape
                                    )
                            )
                        }
                    }
                },
                trailingIcon = {
                    when {
                        // Same trailing rule as the stateful variant: the clear icon shows when
                        // there is text or outside edit mode; otherwise the error icon shows only
                        // while showEmptyFieldError holds.
                        !isEditMode || text.isNullOrEmpty().not() -> {
                            val iconTintColor = if (enabled) {
                                ComposeTheme.colors.iconPrimary
                            } else {
                                ComposeTheme.colors.iconDisabled
                            }
                            Icon(
                                painter = PainterResources.getPainter(Icons.clear),
                                contentDescription = null,
                                modifier = Modifier.clickable(enabled = enabled) {
                                    // Setting the local text has no visible effect on its own; the
                                    // field empties only once the caller acts on the null sent
                                    // through onValueChange.
                                    text = ""
                                    onValueChange(null)
                                    // Same listener rule as the stateful variant: it is called
                                    // only outside edit mode and only with both a listener and a
                                    // medium, passing whether the field type is PHONE.
                                    if (!isEditMode && communicationListener != null && communicationMedium != null) {
                                        communicationListener.onMediumChanged(customFieldType == CustomFieldType.PHONE, communicationMedium)
                                    }
                                },
                                tint = iconTintColor
                            )
                        }
                        showEmptyFieldError -> {
                            Icon(
                                painter = PainterResources.getPainter(Icons.error),
                                contentDescription = null,
                                tint = ComposeTheme.colors.negative
                            )
                        }
                    }
                },
                isError = false,
                keyboardOptions = KeyboardOptions.Default.copy(
                    keyboardType = keyboardType,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = ComposeTheme.colors.textPrimary,
                    unfocusedTextColor = ComposeTheme.colors.textPrimary,
                    cursorColor = ComposeTheme.colors.primary,
                    focusedIndicatorColor = if (showEmptyFieldError) {
                        ComposeTheme.colors.error
                    } else {
                        ComposeTheme.colors.primary
                    },
                    unfocusedIndicatorColor = if (showEmptyFieldError) {
                        ComposeTheme.colors.error
                    } else {
                        ComposeTheme.colors.textSecondary
                    },
                    focusedLabelColor = ComposeTheme.colors.primary,
                    unfocusedLabelColor = ComposeTheme.colors.textSecondary,
                    focusedContainerColor = ComposeTheme.colors.surface,
                    unfocusedContainerColor = ComposeTheme.colors.surface,
                    disabledTextColor = ComposeTheme.colors.textDisabled,
                    disabledLabelColor = ComposeTheme.colors.textDisabled,
                    disabledContainerColor = ComposeTheme.colors.surfaceDisabled
                )
            )
        }
        // Same caption and placement as the stateful variant, driven here by the caller-supplied
        // initialValue.
        if (showEmptyFieldError) {
            Text(
                text = StringResources.getString(ResourceIds.requiredFieldError),
                modifier = Modifier
                    .padding(start = 88.dp, top = 4.dp),
                color = ComposeTheme.colors.error,
                style = ComposeTheme.typography.caption,
            )
        }
    }
}
