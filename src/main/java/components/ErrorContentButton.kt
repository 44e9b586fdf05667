package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * A full-screen error: the generic error title and message, and one button that runs [onClick].
 */
@Composable
fun ErrorContentButton(onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(ResourceIds.genericError),
            style = ComposeTheme.typography.titleM,
            color = ComposeTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(ResourceIds.genericErrorMessage),
            style = ComposeTheme.typography.bodyM,
            color = ComposeTheme.colors.textSecondary,
            textAlign = TextAlign.Center,
        )
        Button(onClick = onClick) {
            Text(text = stringResource(R.string.error_content_button))
        }
    }
}
