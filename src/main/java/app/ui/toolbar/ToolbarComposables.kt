/*
 * Holds toolbar content lambdas in one object: the row, box and divider slots render nothing,
 * while two private lambdas each draw a CenteredToolbar with the same title and vector icons.
 */
package app.ui.toolbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.resources3.ResourceIds
import app.theme.Icons

object ToolbarComposables {
    val toolbarRowContent: @Composable (RowScope.() -> Unit) = {

    }

    val toolbarBoxContent: @Composable (RowScope.() -> Unit) = {

    }


    /**
     * vectorResource is composable, so the icons are resolved from resources inside the lambda at
     * composition.
     */
    private val toolbarIconContent: @Composable () -> Unit = {

        CenteredToolbar(
            titleRes = ResourceIds.toolbarTitle,
            leadingIcon = ImageVector.vectorResource(Icons.toolbarLeadingIcon),
            trailingIcon = ImageVector.vectorResource(Icons.toolbarTrailingIcon),
        )
    }

    val toolbarDividerContent: @Composable () -> Unit = {

    }

    /**
     * Same call and arguments as toolbarIconContent.
     */
    private val toolbarPreviewContent: @Composable () -> Unit = @Composable {
        
        CenteredToolbar(
            titleRes = ResourceIds.toolbarTitle,
            leadingIcon = ImageVector.vectorResource(Icons.toolbarLeadingIcon),
            trailingIcon = ImageVector.vectorResource(Icons.toolbarTrailingIcon),
        )
    }


}
