package pickers

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * A row that shows a picked value under its title and opens the picker on tap; startPadding (dp)
 * lines its text up with the rows beside it.
 */
@Composable
fun PickerRow(
    @StringRes titleRes: Int,
    text: String,
    startPadding: Int,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = 56.dp)
            .padding(start = startPadding.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
    ) {
        Text(
            text = stringResource(titleRes),
            style = ComposeTheme.typography.bodyS,
            color = ComposeTheme.colors.textSecondary,
        )
        Text(
            text = text,
            style = ComposeTheme.typography.bodyM,
            color = ComposeTheme.colors.textPrimary,
        )
    }
}
