/*
 * Supplies the header's loading-state model. default() returns one shared instance on every call,
 * and fields left unset take the class defaults: no stages, no pipeline, not archived.
 */
package app.deals.ui

import com.jalvolor.models.DealStatus

// Shared placeholder model shown while the deal is loading.
private val DEFAULT_MODEL = DealDetailsHeaderUIModel(
    title = "",
    value = null,
    status = DealStatus.OPEN,
    person = null,
    organization = null,
    isLoading = true,
    menuItemMenuCallVisible = false,
    menuItemMenuSendMessage = false,
    canEditThisDeal = true,
    noteCount = null,
    visibleTo = 1
)

/**
 * The instance has only vals, so copy() variants leave it unchanged.
 */
fun default(): DealDetailsHeaderUIModel = DEFAULT_MODEL
