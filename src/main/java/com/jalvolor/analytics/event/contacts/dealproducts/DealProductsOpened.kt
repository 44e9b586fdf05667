/*
 * Analytics event with no fields of its own, named deal_products.opened.
 */
package com.jalvolor.analytics.event.contacts.dealproducts

import com.jalvolor.analytics.event.BaseEvent

class DealProductsOpened : BaseEvent("deal_products.opened")
