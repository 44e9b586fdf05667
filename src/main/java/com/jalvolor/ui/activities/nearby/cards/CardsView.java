/*
 * Shows nearby items as a row of cards and reports which card the user scrolls to. initialize
 * supplies the dependencies. subscribe then listens for request-started events, each of which
 * hides the view and opens at most one completed-events subscription. Each completed event loads
 * items and builds an adapter chosen by the first item's type. On the main thread it then binds
 * the adapter, slides the view in and restores the selected position. User scrolls push the
 * selected item to a stream; map selections scroll to the matching card with a flag that mutes
 * those scroll reports. unsubscribeAll tears everything down.
 */
package com.jalvolor.ui.activities.nearby.cards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import com.jalvolor.R;
import com.jalvolor.common.util.nearby.FilterReset;
import com.jalvolor.ui.activities.nearby.NearbyAnimations;
import com.jalvolor.ui.activities.nearby.cards.cards.CardViewHolder;
import com.jalvolor.ui.activities.nearby.cards.cards.CardsState;
import com.jalvolor.ui.activities.nearby.map.MapLocationViewModel;
import com.jalvolor.ui.activities.nearby.map.MapViewModel;
import com.jalvolor.ui.activities.nearby.map.NearbyItemsProvider;
import com.jalvolor.util.other.ObservableUtils;

import actions.NoOpActions;
import actions.ValueAction;

import adapters.CardsAdapter;
import adapters.DefaultCardsAdapter;
import adapters.ItemCardsAdapter;
import adapters.MemberCardsAdapter;

import filters.FilterLoader;

import formatting.FormatSettings;

import logging.ErrorLogger;

import nearbyitems.NearbyItem;
import nearbyitems.NearbyMemberItem;
import nearbyitems.NearbyRecordItem;

import schedulers.UiSchedulers;

import selection.CardSelectionSource;

import session.Session;

import stream.EventStream;
import stream.StreamSubscription;

import subscriptions.SubscriptionGroup;

import java.util.List;

public class CardsView extends RecyclerView implements CardSelectionSource {

    /**
     * Bundle key for the selected index, read back in initialize.
     */
    private static final String selectedItemIndexKey = CardsView.class.getSimpleName() + ".selected_item_index";

    private final SubscriptionGroup subscriptions = new SubscriptionGroup();
    /**
     * Backs getSelectedItems; onScrolled pushes each user-selected item into it.
     */
    private final rx.subjects.d_2<NearbyItem, NearbyItem> selectedItemSubject = rx.subjects.a_2.<NearbyItem>z0().y0();


    /**
     * smallMargin and largeMargin size the hide/show translation in
     * getCardsViewTranslationObjectAnimator.
     */
    private final int smallMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.dimen4);
    private final int largeMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.dimen88);

    private StreamSubscription eventSubscription;
    private Session cardsDependencies ;
    private NearbyItemsProvider itemSource;
    private FilterLoader preferences;
    private MapViewModel mapViewModel;
    private MapLocationViewModel locationSource;

    /**
     * Set by scrollToCard so onScrolled ignores scrolling started by code; cleared when scrolling
     * turns idle.
     */
    private Boolean isProgrammaticScroll = false;
    /**
     * Position of the selected card. It is restored from the bundle, reset to 0 for each new
     * adapter, and used for the initial position and touch routing.
     */
    private Integer selectedItemIndex = 0;
    private FormatSettings tracker;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 0 is RecyclerView.SCROLL_STATE_IDLE; each idle transition, whether user or
            // programmatic, notifies CardsState.
            if (newState == 0) {
                if (isProgrammaticScroll) {
                    isProgrammaticScroll = false;
                }
                CardsState.INSTANCE.onCardSelected();
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (isProgrammaticScroll) {
                return;
            }

            int prevSelectedIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).i2();
            int nextSelectedIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).k2();

            // If the two indices are more than one apart, the one just before the second wins (3
            // and 5 give 4). Otherwise direction decides: dx > 0 takes the second index, and any
            // other dx takes the first.
            if (nextSelectedIndex - prevSelectedIndex > 1) {
                selectedItemIndex = nextSelectedIndex - 1;
            } else {
                if (dx > 0) {
                    selectedItemIndex = nextSelectedIndex;
                } else {
                    selectedItemIndex = prevSelectedIndex;
                }
            }

            final NearbyItem selectedItem = getAdapter().getItem(selectedItemIndex);
            // Positions the adapter returns null for emit nothing.
            if (selectedItem != null) {
                selectedItemSubject.onNext(selectedItem);
            }
        }
    };

    // region Constructor
    public CardsView(
            Context context,
            AttributeSet attrs
    ) {
        super(context, attrs);

        setLayoutManager(new CardsLayoutManager(context));

        final int cardsOffsetSmall = context.getResources().getDimensionPixelSize(R.dimen.card_side_margin);
        final int cardsOffsetLarge = context.getResources().getDimensionPixelSize(R.dimen.card_side_margin_large);
        i(new CardsItemDecoration(cardsOffsetSmall, cardsOffsetLarge));

        new androidx.recyclerview.widget.x_2().b(this);
        // Keeps card children from taking focus.
        setDescendantFocusability(RecyclerView.FOCUS_BLOCK_DESCENDANTS);
    }
    // endregion

    private void collapseCardsIfExpanded() {
        // Blocks until the expanded-state stream emits its first value.
        if (ObservableUtils.blockingFirst(CardsState.INSTANCE.isExpanded())) {
            CardsState.INSTANCE.collapseCards();
        }
    }

    // region Visibility
    @Override
    public CardsAdapter getAdapter() {
        return (CardsAdapter) super.getAdapter();
    }

    private void hideCardsView() {
        // The hide event fires before the animation, while the show event fires only when
        // animateCardsIn's animation ends.
        CardsViewEvents.INSTANCE.onCardsViewHideCalled();

        final ObjectAnimator translationObjectAnimator = getCardsViewTranslationObjectAnimator();
        translationObjectAnimator.reverse();
    }
    // endregion

    private void onHideRequested(FilterReset filters) {
        hideCardsView();
    }

    /**
     * Safe to repeat: subscribeToCompletedEvents does nothing while eventSubscription is set.
     */
    private void onShowRequested(FilterReset filters) {
        subscribeToCompletedEvents();
    }

    private void onSelectCard(NearbyItem item) {
        scrollToCard(item);
    }

    private static void logError(Throwable error) {
        ErrorLogger.log(error);
    }

    private List loadItems(FilterReset filters) {
        // Ignores filters and blocks on the provider's first emission; it runs on the emitting
        // thread, because observeOn comes later in the chain.
        final List loadedItems = ObservableUtils.blockingFirst(itemSource.getItems());
        return loadedItems;
    }

    private CardsAdapter createAdapter(List items) {

        // Null or empty input shows the empty card and returns null, which the later chain steps
        // receive as the adapter.
        if (items == null || items.isEmpty()) {
            showEmptyState();
            return null;
        }

        // With no location source, 0,0 is passed as the current location.
        final LatLng currentLocation = locationSource == null
                ? new LatLng(0d, 0d) : ObservableUtils.blockingFirst(locationSource.getLocation());

        CardsAdapter adapter = null;
        NearbyItem firstItem = (NearbyItem) items.get(0);

        // The first item's type picks the adapter for the whole list; later items are not checked.
        if (firstItem instanceof NearbyRecordItem) {
            adapter = new ItemCardsAdapter(cardsDependencies, items, currentLocation, tracker);
        } else if (firstItem instanceof NearbyMemberItem) {
            adapter = new MemberCardsAdapter(cardsDependencies, items, currentLocation, tracker);
        } else {
            adapter = new DefaultCardsAdapter(cardsDependencies, items, currentLocation, tracker);
        }
        return adapter;
    }

    private void resetSelectedIndex(CardsAdapter adapter) {
        // Runs before the hop to the main thread, so each new adapter starts at its first card.
        selectedItemIndex = 0;
    }

    private void bindAdapter(CardsAdapter adapter) {
        setAdapter(adapter);
        // Order matters: the adapter is set, expanded cards collapse, then the view slides in.
        collapseCardsIfExpanded();
        animateCardsIn();
    }

    private void attachScrollListener(CardsAdapter adapter) {
        h1(scrollListener);
        getLayoutManager().G1(selectedItemIndex);
        m(scrollListener);
    }

    private CardViewHolder getCardViewHolderForSelectedItemIndex() {
        return (CardViewHolder) c0(selectedItemIndex);
    }

    // region Touch event processing
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch down, the view declines the whole gesture by returning false when no holder
        // sits at the selected index or when that card handles the touch itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            final CardViewHolder viewHolder = getCardViewHolderForSelectedItemIndex();
            if (viewHolder == null || viewHolder.handlesTouch(event)) {
                return false;
            }
        }

        return super.onTouchEvent(event);
    }
    // endregion

    private ObjectAnimator getCardsViewTranslationObjectAnimator() {
        // Example: a height of 300 px with largeMargin 250 and smallMargin 10 gives 310; an
        // unmeasured view (height 0) still moves 260.
        return NearbyAnimations.createTranslationAnimator(this, Math.max(largeMargin, getMeasuredHeight()) + smallMargin, 0);
    }

    private ValueAction<Throwable> errorHandler() {
        return CardsView::logError;
    }

    private void scrollToCard(NearbyItem item) {

        final CardsAdapter adapter = getAdapter();
        // Without an adapter, or with the item absent from it, nothing scrolls and the flag stays
        // unchanged.
        if (adapter == null) {
            return;
        }
        final int indexToScrollTo = adapter.indexOf(item);
        if (indexToScrollTo < 0) {
            return;
        }

        // We need isProgrammaticScroll flag to know that onScroll event isn't initiated by user
        isProgrammaticScroll = true;
        getLayoutManager().smoothScrollToPosition(this, null, indexToScrollTo);
    }

    private void animateCardsIn() {
        final ObjectAnimator translationObjectAnimator = getCardsViewTranslationObjectAnimator();
        // Drops any listeners already on the animator before adding the show callback.
        translationObjectAnimator.removeAllListeners();
        translationObjectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                CardsViewEvents.INSTANCE.onCardsViewShowCalled();
            }
        });
        translationObjectAnimator.start();
    }

    private void subscribeToCompletedEvents() {
        // Needs the three dependencies from initialize and no live subscription. On error the
        // field is cleared, so the next started event can resubscribe.
        if (cardsDependencies != null && itemSource != null && preferences != null && eventSubscription == null) {
            // Only bindAdapter and attachScrollListener run on the main thread; the steps before
            // observeOn run on the emitting thread.
            eventSubscription = CardsRequestEvents.INSTANCE.requestCompletedEvents()
                    .map(this::loadItems)
                    .map(this::createAdapter)
                    .doOnNext(this::resetSelectedIndex)
                    .observeOn(UiSchedulers.mainThread())
                    .doOnNext(this::bindAdapter)
                    .doOnNext(this::attachScrollListener)
                    .subscribe(NoOpActions.empty(), (Throwable error) -> {
                        eventSubscription = null;
                        logError(error);
                    });
        }
    }

    public void subscribe() {
        // Each started event first hides the cards, then makes sure the completed-events
        // subscription exists.
        subscriptions.add(CardsRequestEvents.INSTANCE.requestStartedEvents()
                .subscribeOn(UiSchedulers.mainThread())
                .doOnNext(this::onHideRequested)
                .doOnNext(this::onShowRequested)
                .subscribe(NoOpActions.empty(), errorHandler())
        );

        // mapViewModel is optional; without it, map selections never scroll the cards.
        if (mapViewModel != null) {
            subscriptions.add(mapViewModel.selectedItemEvents()
                    .observeOn(UiSchedulers.mainThread())
                    .subscribe(this::onSelectCard, errorHandler())
            );
        }

        m(scrollListener);
    }


    // region CardSelectionSource implementation
    @Override
    public EventStream<NearbyItem> getSelectedItems() {
        return selectedItemSubject;
    }
    // endregion

    public void unsubscribeAll() {
        // clear drops the started and map subscriptions. The completed subscription is held apart
        // and nulled so that subscribe can create it again.
        subscriptions.clear();
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }

        h1(scrollListener);
    }

    // region Dependencies injection
    public void initialize(Bundle savedInstanceState, Session cardsDependencies, NearbyItemsProvider provider, FilterLoader preferences, MapViewModel mapViewModel, MapLocationViewModel locationSourceViewModel, FormatSettings formatSettings) {
        // Must run before subscribe, because subscribeToCompletedEvents checks cardsDependencies,
        // itemSource and preferences.
        this.cardsDependencies = cardsDependencies;
        this.itemSource = provider;
        this.preferences = preferences;
        this.mapViewModel = mapViewModel;
        this.locationSource = locationSourceViewModel;
        this.tracker = formatSettings;
        if (savedInstanceState != null) {
            // Falls back to 0 when the key is missing.
            this.selectedItemIndex = savedInstanceState.getInt(selectedItemIndexKey, 0);
        }
    }
    //endregion

    void showEmptyState() {
        CardsState.INSTANCE.showEmptyCard();

        // The empty card's height plus its bottom margin is reported as the new cards height.
        final int cardHeight = getContext().getResources().getDimensionPixelSize(R.dimen.nearby_empty_card_height);
        final int bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.nearby_empty_card_bottom_margin);

        CardsState.INSTANCE.onCardsHeightChanged(cardHeight + bottomMargin);
    }
}
