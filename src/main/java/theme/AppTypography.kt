package theme

/** The app's type scale under the name the search screen calls it by. */
typealias AppTypography = theme2.Typography

/** The app's Compose theme under the name the deal editor and person details call it by. */
typealias PipedriveTheme = theme2.ComposeTheme
