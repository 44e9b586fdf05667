/*
 * Builds the person-row icon lambda once, inside a private holder, and exposes it through the
 * outer companion. Every caller therefore gets the same lambda instance, which draws the person
 * vector in the theme's secondary icon color.
 */
package app.ui.list

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import app.theme.Icons
import theme2.ComposeTheme

class PersonRowSingletons {
    companion object {
        val personRowIconLambda: @Composable () -> Unit = PersonRowIconLambda.instance
    }

    // Person icon shown by the person row
    private class PersonRowIconLambda {
        companion object {
            val instance: @Composable () -> Unit = @Composable {
                Icon(
                    imageVector = ImageVector.vectorResource(Icons.person),
                    contentDescription = "",
                    tint = ComposeTheme.colors.iconSecondary
                )
            }
        }
    }
}
