/*
 * User actions on the expected-deals screen: open one deal by its localId, or go back.
 */
package com.jalvolor.commonfeatures.expecteddeals

sealed class ExpectedDealUIEvent {
    class OpenDeal(val localId: Long) : ExpectedDealUIEvent()

    data object BackClick : ExpectedDealUIEvent()
}
