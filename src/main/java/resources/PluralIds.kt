package resources

import com.jalvolor.R

/**
 * The plurals resources that the code reads by name (relative times, the sales list's deal and lead counts).
 */
object PluralIds {
    @JvmField val numSecondsAgo = R.plurals.num_seconds_ago
    @JvmField val inNumSeconds = R.plurals.in_num_seconds
    @JvmField val numMinutesAgo = R.plurals.num_minutes_ago
    @JvmField val inNumMinutes = R.plurals.in_num_minutes
    @JvmField val numHoursAgo = R.plurals.num_hours_ago
    @JvmField val inNumHours = R.plurals.in_num_hours
    @JvmField val numDaysAgo = R.plurals.num_days_ago
    @JvmField val inNumDays = R.plurals.in_num_days
    @JvmField val dealsCount = R.plurals.deals_count
    @JvmField val leadsCount = R.plurals.leads_count
    @JvmField val productCount = R.plurals.product_count
}
