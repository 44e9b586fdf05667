package app.data.repository

/**
 * The session's stored summary (SummaryPrefsStore): its model and the time of its last update, kept
 * in the session's shared preferences.
 */
interface SummaryRepository
