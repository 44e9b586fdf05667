package theme

/** The app's type scale under the name the search screen calls it by. */
typealias AppTypography = theme2.Typography
