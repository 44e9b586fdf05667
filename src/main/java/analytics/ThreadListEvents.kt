package analytics

/**
 * An event group that AnalyticsTracker2 implements; it declares no members of its own.
 */
interface ThreadListEvents
