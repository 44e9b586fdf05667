/*
 * Provides fixed pieces of the focus screen as composable lambda values held on an object. Each
 * public property is created once with the object and delegates to a render function in a private
 * nested object. The pieces are a list spacer, a label, leading and trailing icons, and a content
 * row. All colours and text styles come from ComposeTheme, and all strings come from string
 * resources.
 */
package com.jalvolor.focus.presentation.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme
import strings.R as ResourceIds
import icons.R as Icons

internal object FocusCScreenComposables {

    /**
     * The LazyItemScope argument lets this slot into lazy list item content, but renderSpacer
     * ignores it and only adds a 64dp vertical gap.
     */
    val spacerLambda: @Composable (LazyItemScope) -> Unit = { SpacerLambda.renderSpacer(it) }
    val textLambda: @Composable () -> Unit = { TextLambda.renderText() }

    val leadingIconLambda: @Composable () -> Unit = { LeadingIconLambda.renderLeadingIcon() }
    val trailingIconLambda: @Composable () -> Unit = { TrailingIconLambda.renderTrailingIcon() }
    val contentLambda: @Composable () -> Unit = { ContentLambda.renderContent() }

    private object SpacerLambda {
        @Composable
        fun renderSpacer(scope: LazyItemScope) {
            Spacer(
                modifier = Modifier.height(64.dp)
            )
        }
    }

    private object TextLambda {
        @Composable
        fun renderText() {
            // Label padded 8dp on every side, in the primary content colour and the body style.
            Text(
                text = stringResource(ResourceIds.string.focus_list_label),
                modifier = Modifier.padding(8.dp),
                color = ComposeTheme.colors.primaryContent,
                style = ComposeTheme.typography.body
            )
        }
    }

    private object LeadingIconLambda {
        @Composable
        fun renderLeadingIcon() {
            // No size modifier is set, so the icon's size follows Icon's own handling of the
            // painter, unlike the trailing icon's fixed 24dp.
            Icon(
                painter = painterResource(Icons.drawable.ic_focus_leading),
                contentDescription = "",
                tint = ComposeTheme.colors.primaryContent
            )
        }
    }

    private object TrailingIconLambda {
        @Composable
        fun renderTrailingIcon() {
            // The null content description marks this icon as decorative for accessibility
            // services.
            Icon(
                painter = painterResource(Icons.drawable.ic_focus_trailing),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = ComposeTheme.colors.primaryContent,
            )
        }
    }

    private object ContentLambda {
        @Composable
        fun renderContent() {
            // The row is at least 48dp tall and fills the width; both children align CenterStart
            // and are positioned by padding, not by a Row.
            Box(
                modifier = Modifier
                    .heightIn(min = 48.dp)
                    .fillMaxWidth()
            ) {
                Icon(
                    painter = painterResource(Icons.drawable.ic_focus_content),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 16.dp)
                        .size(24.dp)
                        .align(Alignment.CenterStart),
                    tint = ComposeTheme.colors.secondaryIcon
                )
                // A 56dp start padding equals the icon's 16dp start padding plus its 24dp width
                // plus a 16dp gap, so the text always clears the icon.
                Text(
                    text = stringResource(ResourceIds.string.focus_content_label),
                    modifier = Modifier
                        .padding(start = 56.dp)
                        .align(Alignment.CenterStart),
                    color = ComposeTheme.colors.secondaryText,
                    style = ComposeTheme.typography.body
                )
            }
        }
    }
}
