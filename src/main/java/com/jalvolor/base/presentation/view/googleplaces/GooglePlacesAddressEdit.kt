/*
 * Two composables render a single-line address field with a dropdown of autocomplete suggestions
 * under it. GooglePlacesAddressDetailEdit reads its text, title and suggestion flow from a
 * StateFlow of PlacesUiState and reports every change through onEvent, so it keeps only the menu
 * flag and the measured width locally. GooglePlacesAddressEdit holds the typed text itself, calls
 * the PlacesSearchViewModel directly, and takes new text from the view model's action stream. In
 * both, typing at least three characters opens the menu, and in portrait the measured width of the
 * text field sets the menu width. Done, dismissing the menu or tapping the clear icon report the
 * current text as a Place built with only a formatted address, while picking a suggestion asks for
 * that suggestion's details.
 */
package com.jalvolor.base.presentation.view.googleplaces

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.PopupProperties
import com.google.android.libraries.places.api.model.Place
import app.theme.toAppTheme
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import com.jalvolor.R
import theme2.JalvolorTheme
import com.jalvolor.R as DesignR

/**
 * Composable responsible for showing single editable text field for address input.
 * Shows address suggestions as the value of the text is changing.
 *
 * @param uiState StateFlow of the current UI state
 * @param onEvent Function to be called when UI event occurs
 * @param isHighlighted Whether the field is enabled and its clear icon is active
 */
@Composable
public fun GooglePlacesAddressDetailEdit(
    uiState: StateFlow<PlacesUiState>,
    onEvent: (PlaceUiEvent) -> Unit,
    isHighlighted: Boolean = true
) {
    // Every emission of uiState recomposes this function, and the title, the text and the
    // suggestion flow below are all read from that latest value.
    val uiStateObservable = uiState.collectAsState()
    // The suggestions are a second flow nested inside the state and are collected separately; the
    // list starts empty, so the menu stays closed until the first list arrives.
    val currentUiState = uiStateObservable.value.autocompletePlaces.collectAsState(emptyList())
    // The flag is kept in remember only, so it resets whenever this composable leaves the
    // composition.
    var isMenuExpanded by remember { mutableStateOf(false) }
    // The field shows only this state-owned value, so typed text appears only once the handler of
    // TextChanged writes it back into placeName.
    val place = uiStateObservable.value.placeName
    val focusManager = LocalFocusManager.current
    // Holds the text field's measured width in pixels, written by onSizeChanged and read when the
    // dropdown width is set; it is 0 until the first layout.
    val scrollOffset = remember { mutableIntStateOf(0) }
    val clearIconTint = if (isHighlighted) JalvolorTheme.colors.interactiveTertiaryActive else JalvolorTheme.colors.iconSecondary

    val clearIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DesignR.drawable.ic_clear),
            contentDescription = stringResource(R.string.address),
            modifier = Modifier.clickable {
                // Clicks are ignored while the field is not highlighted; otherwise clearing is
                // reported as a Place whose formatted address is the empty string, not as a null
                // place.
                if (isHighlighted) {
                    val emptyPlace = Place.builder().setFormattedAddress("").build()
                    onEvent(PlaceUiEvent.PlaceSelected(emptyPlace))
                }
            },
            tint = clearIconTint
        )
    }

    // The field and the menu anchor share this Box, so the anchor can be placed against the
    // field's bottom edge.
    Box {
        // The menu flag uses the new text and the previous one: going from "ab" to "abc" opens it,
        // while a change that only moves the cursor in "abcd" leaves the text equal and closes it.
        TextField(
            value = place,
            onValueChange = {
                isMenuExpanded = it.text.length >= 3 && place.text != it.text
                onEvent(PlaceUiEvent.TextChanged(it))
            },
            enabled = isHighlighted,
            label = {
                Text(
                    text = uiStateObservable.value.title,
                    color = JalvolorTheme.colors.textSecondary
                )
            },
            trailingIcon = if (place.text.isNotBlank()) clearIcon else null,
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedTextColor = JalvolorTheme.colors.textPrimary,
                unfocusedTextColor = JalvolorTheme.colors.textPrimary,
                cursorColor = JalvolorTheme.colors.accentPrimary,
                focusedIndicatorColor = JalvolorTheme.colors.accentPrimary,
                unfocusedIndicatorColor = JalvolorTheme.colors.textSecondary,
                focusedLabelColor = JalvolorTheme.colors.accentPrimary,
                unfocusedLabelColor = JalvolorTheme.colors.textSecondary,
                focusedContainerColor = JalvolorTheme.colors.surfacePrimary,
                unfocusedContainerColor = JalvolorTheme.colors.surfacePrimary,
                focusedPlaceholderColor = JalvolorTheme.colors.textSecondary,
                unfocusedPlaceholderColor = JalvolorTheme.colors.textSecondary,
                focusedTrailingIconColor = JalvolorTheme.colors.interactiveTertiaryActive,
                unfocusedTrailingIconColor = JalvolorTheme.colors.interactiveTertiaryActive,
                disabledTextColor = JalvolorTheme.colors.textDisabled,
                disabledLabelColor = JalvolorTheme.colors.textDisabled,
                disabledPlaceholderColor = JalvolorTheme.colors.textDisabled,
                disabledContainerColor = JalvolorTheme.colors.surfaceDisabled
            ),
            keyboardOptions = KeyboardOptions(
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = {
                    run {
                        // Done turns whatever text is currently held in state into a Place,
                        // whether or not it matches a suggestion.
                        val selectedPlace = Place.builder()
                            .setFormattedAddress(place.text)
                            .build()
                        // The menu is closed and the keyboard focus dropped before the place is
                        // reported, so the field is left idle after confirming.
                        isMenuExpanded = false
                        focusManager.clearFocus()
                        onEvent(PlaceUiEvent.PlaceSelected(selectedPlace))
                    }
                }
            ),
            // The measured width is reused for the suggestions dropdown.
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { scrollOffset.intValue = it.width }
        )

        // Anchoring at the bottom end makes the popup open just below the text field.
        Box(Modifier.align(Alignment.BottomEnd)) {
            // Both conditions must hold: the flag can stay true while the list is empty, so the
            // menu appears as soon as suggestions arrive. A back press or a tap outside dismisses
            // it and reports the typed text as the chosen place.
            DropdownMenu(
                expanded = isMenuExpanded && currentUiState.value.isNotEmpty(),
                onDismissRequest = {
                    val selectedPlace = Place.builder().setFormattedAddress(place.text).build()
                    isMenuExpanded = false
                    onEvent(PlaceUiEvent.PlaceSelected(selectedPlace))
                },
                modifier = Modifier
                    .background(JalvolorTheme.colors.surfaceElevated)
                    .sizeIn(
                        maxHeight = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 100.dp else 200.dp
                    )
                    .width(
                        with(LocalDensity.current) {
                            // Landscape uses a fixed 350 dp; portrait converts the stored pixel
                            // width with the screen density, e.g. 1080 px at density 3 gives 360
                            // dp. The height is capped at 100 dp in landscape and 200 dp in
                            // portrait.
                            if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 350.dp
                            else scrollOffset.intValue.toDp()
                        }
                    ),
                properties = PopupProperties(
                    focusable = false,
                    dismissOnBackPress = true,
                    dismissOnClickOutside = true,
                    clippingEnabled = true
                )
            ) {
                // Each suggestion is shown by its first element, but the whole suggestion goes out
                // with PlaceDetailsFetch; this variant leaves the field text to the state rather
                // than setting it here.
                for (suggestion in currentUiState.value) {
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = suggestion.first,
                                color = JalvolorTheme.colors.textPrimary,
                                style = JalvolorTheme.typography.paragraphRegular
                            )
                        },
                        onClick = {
                            focusManager.clearFocus()
                            onEvent(PlaceUiEvent.PlaceDetailsFetch(suggestion))
                            isMenuExpanded = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * Composable responsible for showing single editable text field for address input.
 * Shows address suggestions as the value of the text is changing.
 *
 * @param viewModel ViewModel from which the suggestions are received and to which
 * the selected place is sent for further update.
 */
@Composable
public fun GooglePlacesAddressEdit(
    viewModel: PlacesSearchViewModel,
    fieldHasError: Boolean = false,
    showPlaceName: Boolean = false,
    showFormattedAddress: Boolean = false,
    isEnabled: Boolean = true
) {
    // Current UI state e.g. suggestions observable from the viewModel as state so the dropdown is changed dynamically.
    val suggestions = viewModel.suggestions.collectAsState()

    // This variant owns the menu flag and the text; both start empty and reset when the composable
    // leaves the composition.
    var isMenuExpanded by remember { mutableStateOf(false) }
    var placeName by remember { mutableStateOf(TextFieldValue("")) }
    val focusManager = LocalFocusManager.current
    // Pixel width of the text field, read by the dropdown in portrait, as in the variant above.
    val scrollOffset = remember { mutableIntStateOf(0) }
    // The error state needs a reported error and a blank text. Without a reported error, an empty
    // field is never shown as an error.
    val isError = fieldHasError && placeName.text.isBlank()

    // The clear icon empties the local text at once, then publishes a Place with an empty
    // formatted address. It is shown only when the text is not blank and the field is enabled.
    val clearIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(DesignR.drawable.ic_clear),
            contentDescription = stringResource(R.string.address),
            modifier = Modifier.clickable {
                placeName = TextFieldValue("")
                val emptyPlace = Place.builder().setFormattedAddress("").build()
                viewModel.publishPlace(emptyPlace)
            },
            tint = JalvolorTheme.colors.interactiveTertiaryActive
        )
    }
    // The error icon is used only when no clear icon is shown; isError needs blank text and the
    // clear icon needs non-blank text, so the two never compete.
    val errorIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Warning,
            contentDescription = null,
            tint = JalvolorTheme.colors.error
        )
    }

    // Keyed on Unit, the collector starts once when the composable enters the composition and runs
    // until it leaves; collectLatest drops an unfinished handler when a newer action arrives.
    LaunchedEffect(Unit) {
        viewModel.actions.collectLatest { action ->
            if (action is PlacesSearchViewModel.PlaceUpdate.AddressSet) {
                // Text written here does not pass through onValueChange, so it neither opens the
                // menu nor starts a search; a null place or a null address yields an empty field.
                placeName = TextFieldValue(action.place?.getFormattedAddress() ?: "")
            }
        }
    }

    // Everything inside reads JalvolorTheme.colors from the theme built from the session config,
    // including the icon lambdas, since they are invoked inside it.
    JalvolorTheme(viewModel.getSessionConfig().toAppTheme().composeTheme) {
        Box {
            // In the error state the indicator line uses the error color whether or not the field
            // is focused.
            val textFieldColors = TextFieldDefaults.colors(
                focusedTextColor = JalvolorTheme.colors.textPrimary,
                unfocusedTextColor = JalvolorTheme.colors.textPrimary,
                cursorColor = JalvolorTheme.colors.accentPrimary,
                focusedIndicatorColor = if (isError) JalvolorTheme.colors.error else JalvolorTheme.colors.accentPrimary,
                unfocusedIndicatorColor = if (isError) JalvolorTheme.colors.error else JalvolorTheme.colors.textSecondary,
                focusedLabelColor = JalvolorTheme.colors.accentPrimary,
                unfocusedLabelColor = JalvolorTheme.colors.textSecondary,
                focusedContainerColor = JalvolorTheme.colors.surfacePrimary,
                unfocusedContainerColor = JalvolorTheme.colors.surfacePrimary,
                focusedPlaceholderColor = JalvolorTheme.colors.textSecondary,
                unfocusedPlaceholderColor = JalvolorTheme.colors.textSecondary,
                focusedTrailingIconColor = JalvolorTheme.colors.interactiveTertiaryActive,
                unfocusedTrailingIconColor = JalvolorTheme.colors.interactiveTertiaryActive,
                disabledTextColor = JalvolorTheme.colors.textDisabled,
                disabledLabelColor = JalvolorTheme.colors.textDisabled,
                disabledPlaceholderColor = JalvolorTheme.colors.textDisabled,
                disabledContainerColor = JalvolorTheme.colors.surfaceDisabled
            )
            // The menu flag is computed before placeName is replaced; assigning first would make
            // the old and new text always equal, so the menu would never open.
            TextField(
                value = placeName,
                onValueChange = {
                    isMenuExpanded = it.text.length >= 3 && placeName.text != it.text
                    // Suggestions are only searched for queries of at least three characters.
                    viewModel.searchPlaces(if (it.text.length < 3) "" else it.text)
                    placeName = it
                },
                singleLine = true,
                enabled = isEnabled,
                placeholder = {
                    Row {
                        // The placeholder label turns to the error color while the field is in the
                        // error state.
                        Text(
                            text = stringResource(R.string.address),
                            color = if (isError) JalvolorTheme.colors.error else JalvolorTheme.colors.textSecondary
                        )
                        // showPlaceName adds a required asterisk after the label; otherwise, if an
                        // error was reported while the text is not blank, a small round dot is
                        // drawn instead.
                        if (showPlaceName) {
                            Spacer(Modifier.width(6.dp))
                            Text(
                                text = "*",
                                color = JalvolorTheme.colors.required,
                                fontSize = 16.sp,
                                maxLines = 1,
                                style = JalvolorTheme.typography.paragraphLarge
                            )
                        } else if (fieldHasError && placeName.text.isNotBlank()) {
                            Spacer(Modifier.width(6.dp))
                            Box(
                                Modifier
                                    .size(6.dp)
                                    .background(JalvolorTheme.colors.dotIndicator, CircleShape)
                            )
                        }
                    }
                },
                trailingIcon = if (placeName.text.isNotBlank() && isEnabled) clearIcon else if (isError) errorIcon else null,
                colors = textFieldColors,
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        run {
                            // Done publishes the typed text as a place without a details fetch,
                            // then the menu closes and focus is cleared.
                            val place = Place.builder()
                                .setFormattedAddress(placeName.text)
                                .build()
                            isMenuExpanded = false
                            focusManager.clearFocus()
                            viewModel.publishPlace(place)
                        }
                    }
                ),
                // The measured width is reused for the suggestions dropdown.
                modifier = Modifier
                    .fillMaxWidth()
                    .onSizeChanged { scrollOffset.intValue = it.width }
            )

            // As above, the anchor sits at the field's bottom end so the popup opens below it.
            Box(Modifier.align(Alignment.BottomEnd)) {
                // As in the other variant, the menu stays closed while there are no suggestions.
                // Dismissal publishes the typed text as a place.
                DropdownMenu(
                    expanded = isMenuExpanded && suggestions.value.isNotEmpty(),
                    onDismissRequest = {
                        val place = Place.builder().setFormattedAddress(placeName.text).build()
                        isMenuExpanded = false
                        viewModel.publishPlace(place)
                    },
                    modifier = Modifier
                        .background(JalvolorTheme.colors.surfaceElevated)
                        .sizeIn(
                            maxHeight = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 100.dp else 200.dp
                        )
                        .width(
                            with(LocalDensity.current) {
                                // Same sizing rule as the other variant: 350 dp in landscape, the
                                // measured field width in portrait.
                                if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) 350.dp
                                else scrollOffset.intValue.toDp()
                            }
                        ),
                    properties = PopupProperties(
                        focusable = false,
                        dismissOnBackPress = true,
                        dismissOnClickOutside = true,
                        clippingEnabled = true
                    )
                ) {
                    // Choosing a suggestion puts its first element in the field right away and
                    // then asks the view model for its details; if the view model later emits
                    // AddressSet, the collector above replaces the text with that place's
                    // formatted address.
                    for (suggestion in suggestions.value) {
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = suggestion.first,
                                    color = JalvolorTheme.colors.textPrimary,
                                    style = JalvolorTheme.typography.paragraphRegular
                                )
                            },
                            onClick = {
                                focusManager.clearFocus()
                                placeName = TextFieldValue(suggestion.first)
                                viewModel.fetchPlaceDetails(suggestion)
                                isMenuExpanded = false
                            }
                        )
                    }
                }
            }
        }
    }
}
