package intents

import android.content.Intent

/**
 * True when the intent's data is a plain `http` link. The app's own links come over `https`, so
 * the deep-link screen hands plain `http` links to the browser instead of routing them.
 */
fun Intent.isHttpScheme(): Boolean = data?.scheme.equals("http", ignoreCase = true)
