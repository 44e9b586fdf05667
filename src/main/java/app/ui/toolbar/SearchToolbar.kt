/*
 * Draws a search bar with a navigation icon, a single-line text field and a clear button that
 * fades in only while there is text. The query is owned by the caller: each keystroke goes out
 * through onQueryChange, and the clear button only calls onQueryClear, so the field changes only
 * when the caller passes a new query back in. Two overloads share this layout. The second also
 * stacks caller content under the row inside the same Surface, and both use the private
 * trailingIcon helper for the clear button.
 */
package app.ui.toolbar

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import theme2.ComposeTheme

/**
 * Renders the plain bar with no extra content. The default FocusRequester is created inside the
 * call and never returned, so a caller who wants to focus the field from outside must pass its own
 * instance.
 */
@Composable
fun SearchToolbar(
    @StringRes placeholder: Int?,
    query: String,
    onQueryChange: (String) -> Unit,
    onQueryClear: () -> Unit,
    onNavigationClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
) {
    // The focus manager is read here during composition because the onDone lambda below is not
    // composable and cannot read CompositionLocals itself.
    val focusManager = LocalFocusManager.current
    // Caller modifiers come before fillMaxWidth, so padding or size set by the caller is applied
    // before the bar stretches to full width.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = ComposeTheme.colors.background,
        shadowElevation = 4.dp,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The onNavigationClick callback is passed straight through, so this bar takes no
            // navigation action of its own.
            IconButton(
                onClick = onNavigationClick,
                modifier = Modifier
                    .padding(start = 16.dp)
                    .size(24.dp)
            ) {
                // This bar uses the secondary icon, while `SearchToolbar` with content uses the primary
                // one.
                SearchToolbarComposables.secondaryIconLambda()
            }
            // The placeholder falls back to ResourceIds.searchPlaceholder only when placeholder is
            // null, so passing a resource id replaces the default text. Transparent container and
            // indicator colors let the field blend into the Surface background with no underline.
            // The Done key clears focus but leaves the query untouched.
            TextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .fillMaxWidth()
                    .heightIn(min = 48.dp)
                    .focusable()
                    .focusRequester(focusRequester),
                textStyle = ComposeTheme.typography.bodyL
                    .copy(color = ComposeTheme.colors.onSurface),
                placeholder = {
                    val placeholderText = placeholder?.let { stringResource(id = it) }
                        ?: stringResource(id = ResourceIds.searchPlaceholder)

                    Text(
                        text = placeholderText,
                        style = ComposeTheme.typography.bodyL
                            .copy(color = ComposeTheme.colors.textSecondary)
                    )
                },
                trailingIcon = { trailingIcon(query, onQueryClear) },
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() }
                ),
                singleLine = true,
                maxLines = 1,
                colors = TextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = ComposeTheme.colors.accent,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                    focusedLeadingIconColor = ComposeTheme.colors.icon,
                    unfocusedLeadingIconColor = ComposeTheme.colors.icon,
                    focusedTrailingIconColor = ComposeTheme.colors.icon,
                    unfocusedTrailingIconColor = ComposeTheme.colors.icon,
                    focusedPlaceholderColor = ComposeTheme.colors.textSecondary,
                )
            )
        }
    }
}

/**
 * Same bar as `SearchToolbar`, with `content` stacked underneath it in the same Surface, so the extra
 * rows sit under the same 4dp shadow. Field settings are duplicated from `SearchToolbar`, so a change to
 * one should usually be copied to the other.
 */
@Composable
fun SearchToolbar(
    @StringRes placeholder: Int?,
    query: String,
    onQueryChange: (String) -> Unit,
    onQueryClear: () -> Unit,
    onNavigationClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester = FocusRequester(),
    content: @Composable () -> Unit,
) {
    // Read during composition for the same reason as in the plain overload: the onDone action
    // needs it, and it cannot be fetched inside that lambda.
    val focusManager = LocalFocusManager.current

    // One Surface wraps both the search row and content, so a single 4dp shadow is drawn around
    // the whole block.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = ComposeTheme.colors.background,
        shadowElevation = 4.dp,
    ) {
        // Top arrangement keeps the search row first, with content directly below it and no space
        // pushed between them.
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This row must match the plain overload's row, apart from the icon, so both variants
            // look the same.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Uses the same 16dp start padding and 24dp size as the plain bar, so the icon
                // stays in the same place in both variants.
                IconButton(
                    onClick = onNavigationClick,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(24.dp)
                ) {
                    // Uses the primary icon, where the plain overload uses the secondary one.
                    SearchToolbarComposables.primaryIconLambda()
                }

                // Apart from the icon, the field settings match the plain overload line for line.
                // Placeholder fallback, focus wiring and Done handling work the same way.
                TextField(
                    value = query,
                    onValueChange = onQueryChange,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .fillMaxWidth()
                        .heightIn(min = 48.dp)
                        .focusable()
                        .focusRequester(focusRequester),
                    textStyle = ComposeTheme.typography.bodyL
                        .copy(color = ComposeTheme.colors.onSurface),
                    placeholder = {
                        val placeholderText = placeholder?.let { stringResource(id = it) }
                            ?: stringResource(id = ResourceIds.searchPlaceholder)

                        Text(
                            text = placeholderText,
                            style = ComposeTheme.typography.bodyL
                                .copy(color = ComposeTheme.colors.textSecondary)
                        )
                    },
                    trailingIcon = { trailingIcon(query, onQueryClear) },
                    keyboardActions = KeyboardActions(
                        onDone = { focusManager.clearFocus() }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = ComposeTheme.colors.accent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent,
                        focusedLeadingIconColor = ComposeTheme.colors.icon,
                        unfocusedLeadingIconColor = ComposeTheme.colors.icon,
                        focusedTrailingIconColor = ComposeTheme.colors.icon,
                        unfocusedTrailingIconColor = ComposeTheme.colors.icon,
                        focusedPlaceholderColor = ComposeTheme.colors.textSecondary,
                    )
                )
            }
            // Emitted after the row, so it appears beneath the search field. It takes no
            // parameters, so it must get any query state from its own closure.
            content()
        }
    }
}

/**
 * Shows the clear button. Its visibility comes from the query passed on each recomposition, so it
 * hides again only once the caller's onQueryClear handler actually empties the query upstream.
 */
@Composable
private fun trailingIcon(query: String, onClick: () -> Unit) {
    // For example, typing "a" makes query non-empty and fades the button in. After onQueryClear
    // the caller sends back "", and the button fades out.
    AnimatedVisibility(
        visible = query.isNotEmpty(),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // The 4dp end padding keeps the button clear of the field's trailing edge. Its 24dp size
        // matches the navigation icon.
        IconButton(
            onClick = { onClick() },
            modifier = Modifier
                .padding(end = 4.dp)
                .size(24.dp),
        ) {
            // Draws the shared trailing glyph used by both overloads.
            SearchToolbarComposables.trailingIconLambda()
        }
    }
}
