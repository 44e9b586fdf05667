package app.company

import session.Session

/**
 * Hears that a new session has enough data (the cold launch sync let the splash go, or ended) for
 * the UI to show.
 */
fun interface CompanyDataListener {
    fun onEnoughData(session: Session)
}
