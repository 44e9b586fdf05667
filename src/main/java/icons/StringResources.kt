package icons

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The screens' text of a string resource, under the names they call it by. */
object StringResources {
    @Composable
    fun get(@StringRes id: Int): String = stringResource(id)

    @Composable
    fun getString(@StringRes id: Int): String = stringResource(id)

    @Composable
    fun stringResource(@StringRes id: Int): String = androidx.compose.ui.res.stringResource(id)

    @Composable
    fun format(@StringRes id: Int, vararg args: Any): String = androidx.compose.ui.res.stringResource(id, *args)
}
