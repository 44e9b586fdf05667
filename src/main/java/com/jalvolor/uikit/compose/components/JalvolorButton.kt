package com.jalvolor.uikit.compose.components

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import uikit.button.PrimaryButton

/**
 * The UI kit's filled button with the string [textRes]: the primary button, as the update screens call it.
 */
@Composable
fun JalvolorButton(
    @StringRes textRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    PrimaryButton(onClick = onClick, modifier = modifier, text = stringResource(textRes))
}
