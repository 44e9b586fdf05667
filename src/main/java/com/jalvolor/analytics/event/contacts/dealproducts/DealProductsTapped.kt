/*
 * Analytics event with no fields of its own, named deal_products.tapped.
 */
package com.jalvolor.analytics.event.contacts.dealproducts

import com.jalvolor.analytics.event.BaseEvent

class DealProductsTapped : BaseEvent("deal_products.tapped")
