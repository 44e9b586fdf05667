/*
 * Provides composable lambdas for search toolbar slots and a private sample that renders
 * SearchToolbar twice. The three icon lambdas differ only in painter: primary and secondary both
 * draw Icons.toolbarIcon, and trailing draws Icons.trailingIcon. All of them use the theme icon
 * tint and no content description.
 */
package app.ui.toolbar

import androidx.compose.foundation.layout.width
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme
import app.resources3.ResourceIds

/**
 * SearchToolbar
 */
object SearchToolbarComposables {

    val primaryIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.toolbarIcon),
            contentDescription = null,
            tint = ComposeTheme.colors.icon
        )
    }

    val secondaryIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.toolbarIcon),
            contentDescription = null,
            tint = ComposeTheme.colors.icon
        )
    }

    val trailingIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Icons.trailingIcon),
            contentDescription = null,
            tint = ComposeTheme.colors.icon
        )
    }

    /**
     * Stacks two toolbars in a Column on the theme background color, with every callback an empty
     * lambda.
     */
    private val searchBarLambda: @Composable () -> Unit = {
        val modifier = Modifier.background(
            color = ComposeTheme.colors.background
        )
        Column(modifier = modifier) {
            // This toolbar shows the fixed text "query", and each toolbar call receives its own
            // FocusRequester instance.
            SearchToolbar(
                ResourceIds.searchHint,
                query = "query",
                onQueryChange = {},
                onQueryClear = {},
                onNavigationClick = {},
                modifier = Modifier,
                focusRequester = FocusRequester()
            )
            Spacer(Modifier.width(16.dp))
            // Same arguments as the toolbar above except for an empty query, so it shows the
            // toolbar before any text is entered.
            SearchToolbar(
                ResourceIds.searchHint,
                query = "",
                onQueryChange = {},
                onQueryClear = {},
                onNavigationClick = {},
                modifier = Modifier,
                focusRequester = FocusRequester()
            )
            Spacer(Modifier.width(16.dp))
        }
    }
}
