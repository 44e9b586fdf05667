package app.text2

import app.util2.ViewIds

/**
 * Top-level alias, so code in app.text2 uses the link tag id without ViewIds.
 */
val resId: Int = ViewIds.linkTag
