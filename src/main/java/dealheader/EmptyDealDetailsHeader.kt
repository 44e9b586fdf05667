package dealheader

import app.deals.ui.DealDetailsHeaderUIModel
import com.jalvolor.models.DealStatus

/** The deal details header before the deal is loaded; the screen shows a progress indicator while it stands. */
val EmptyDealDetailsHeader = DealDetailsHeaderUIModel(
    title = "",
    value = null,
    status = DealStatus.OPEN,
    person = null,
    organization = null,
    isLoading = true,
    menuItemMenuCallVisible = false,
    menuItemMenuSendMessage = false,
    canEditThisDeal = false,
    visibleTo = 0,
)
