package viewutils

/** The view visibility helpers, under the package the mail action menu imports. */
typealias ViewVisibilityUtils = app.view.ViewVisibilityUtils
