/*
 * Declares a composable that renders owner selection and reports each choice as a nullable id and
 * a nullable string.
 */
package app.config

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.navigation.AppNavigator

interface OwnerSelectionContent {

    @Composable
    fun show(
        ownerSelector: OwnerSelector,
        onOwnerSelected: (Long?, String?) -> Unit,
        ownerIds: List<Long>?,
        composeNavigator: AppNavigator,
        isEditable: Boolean,
        modifier: Modifier
    )
}
