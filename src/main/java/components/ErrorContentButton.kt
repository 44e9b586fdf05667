package components

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.resources3.ResourceIds
import com.jalvolor.R
import com.jalvolor.base.presentation.view.EmptyViewComposable

/**
 * A full-screen error: the generic error title and message, and one button that runs [onClick].
 */
@Composable
fun ErrorContentButton(onClick: () -> Unit) = EmptyViewComposable(
    modifier = Modifier.fillMaxSize(),
    title = stringResource(ResourceIds.genericError),
    subtitle = stringResource(ResourceIds.genericErrorMessage),
    buttonText = stringResource(R.string.error_content_button),
    onButtonClick = onClick,
)
