/*
 * Shows this card when an empty-card event arrives and hides it when a nearby request starts, so
 * the empty state goes away as soon as a new search begins. subscribeToEvents adds both handlers
 * to one SubscriptionGroup and unsubscribe clears that group, so the two calls are used as a pair.
 * Stream errors are only logged and never change visibility.
 */
package com.jalvolor.ui.activities.nearby.cards.cards

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import callbacks.ValueCallback
import com.jalvolor.R
import com.jalvolor.common.util.nearby.Irrelevant
import com.jalvolor.ui.activities.nearby.cards.NearbyCardEvents
import logging.ErrorLogger
import schedulers.UiSchedulers
import subscriptions.SubscriptionGroup
import views.ViewUtils

class EmptyCard(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs) {

    private val disposables = SubscriptionGroup()

    init {

        // Inflates the empty-state layout straight into this card as its child.
        LayoutInflater.from(context).inflate(R.layout.nearby_empty_card_view, this, true)

        cardElevation = context.resources.getDimension(R.dimen.dimen4)
    }

    private fun onShowEmptyCardEvent(card: EmptyCard, event: Irrelevant) {
        ViewUtils.show(card)
    }

    private fun onRequestStartedEvent(card: EmptyCard, event: Irrelevant) {
        ViewUtils.hide(card)
    }

    private fun logError(e: Throwable?) {
        ErrorLogger.log(e)
    }

    fun subscribeToEvents() {
        disposables.add(
            EmptyCardEvents.showEmptyCardEvents()
                .S(UiSchedulers.mainThread())
                .j0(
                    { event -> onShowEmptyCardEvent(this, event) },
                    errorHandler()
                )
        )

        disposables.add(
            NearbyCardEvents.requestStartedEvents()
                .S(UiSchedulers.mainThread())
                .j0(
                    { event -> onRequestStartedEvent(this, event) },
                    errorHandler()
                )
        )
    }

    /**
     * Clearing the group stops both handlers, and the card reacts to events again only after
     * subscribeToEvents is called once more.
     */
    fun unsubscribe() = disposables.clear()

    private fun errorHandler(): ValueCallback<Throwable> {
        return ValueCallback { e ->
            logError(e)
        }
    }
}
