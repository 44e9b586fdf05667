package analytics

/** The analytics facade under the name most of the program's screens import it by. */
typealias AnalyticsManager = AnalyticsFacade
