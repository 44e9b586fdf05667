package themeutils

import app.theme.AppTheme
import app.theme.toAppTheme
import theme.CuiTheme

/** The app theme (view and Compose styles) of a theme setting. */
fun toAppTheme(themeMode: CuiTheme): AppTheme = themeMode.toAppTheme()
