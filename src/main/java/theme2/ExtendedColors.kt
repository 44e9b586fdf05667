package theme2

import androidx.annotation.DrawableRes

/**
 * The theme's illustrations and logos, as drawable resource ids; LightExtendedColors and DarkExtendedColors
 * pass them by position, in this order.
 */
open class ExtendedColors(
    @DrawableRes val noDeals: Int,
    @DrawableRes val syncing: Int,
    @DrawableRes val salesListEmpty: Int,
    @DrawableRes val person: Int,
    @DrawableRes val organization: Int,
    @DrawableRes val aircallIcon: Int,
    @DrawableRes val noResults: Int,
    @DrawableRes val noConnection: Int,
    @DrawableRes val loading: Int,
    @DrawableRes val emptyState: Int,
    @DrawableRes val emptySearch: Int,
    @DrawableRes val justCall: Int,
    @DrawableRes val businessCard: Int,
    @DrawableRes val dataGathering: Int,
    @DrawableRes val onboarding: Int,
    @DrawableRes val empty: Int,
    @DrawableRes val alert: Int,
    @DrawableRes val activityOffline: Int,
    @DrawableRes val activityListEmpty: Int,
    @DrawableRes val activityFilterEmpty: Int,
    @DrawableRes val appUpdate: Int,
    @DrawableRes val illustration: Int,
    @DrawableRes val noFilterResults: Int,
    @DrawableRes val emptyList: Int,
    @DrawableRes val osNotSupported: Int,
    @DrawableRes val searchFilters: Int,
    @DrawableRes val restrictedDeal: Int,
    @DrawableRes val noLeads: Int,
    @DrawableRes val openDealsLimit: Int,
    @DrawableRes val pausedIllustration: Int,
    @DrawableRes val emptyPipelines: Int,
) {
    // The names the screens read, each the illustration it names.
    val emptyContacts: Int get() = emptyList
    val error: Int get() = alert
}
