/*
 * A mini floating action button that shows the filter icon and ties its visibility to two reactive
 * sources. A click hands FilterReset.INSTANCE to filterSubject, which is the same object that
 * getFilterEvents exposes as an EventStream. subscribe keeps up to two subscriptions in one
 * SubscriptionGroup: the loader result hides the button, and the bus's filter-ready event shows it
 * again; unsubscribe clears both. configure must run before subscribe for the loader part to
 * start, because without a session and a loader only the bus subscription is made.
 */
package com.jalvolor.ui.activities.nearby.filter.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvolor.R;
import com.jalvolor.common.util.nearby.FilterReset;

import filterbus.NearbyFilterBus;

import filterloader.FilterLoader;

import filterpayload.FilterPayload;

import logging.ErrorLogger;

import filtersource.NearbyFilterSource;

import session.Session;

import stream.EventStream;

import subscription.SubscriptionGroup;

import uischeduler.UiSchedulers;

import workscheduler.WorkSchedulers;

public class FilterButtonView extends FloatingActionButton implements NearbyFilterSource {

  /**
   * Created once per view, so getFilterEvents returns the same object on every call.
   */
  private final rx.subjects.d_2<FilterReset, FilterReset> filterSubject = rx.subjects.b_2.z0();
  private final SubscriptionGroup subscriptions = new SubscriptionGroup();
  private FilterLoader filterLoader;
  private Session session;

  public FilterButtonView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupButton(context);
  }

  private void hide(FilterPayload payload) {
    setVisibility(GONE);
  }

  private void show(FilterReset payload) {
    setVisibility(VISIBLE);
  }

  private void emitClick(View v) {
    filterSubject.d(FilterReset.INSTANCE);
  }

  private void setupButton(Context context) {
    Drawable drawable = VectorDrawableCompat.create(
        getResources(), R.drawable.icon_filter, context.getTheme());
    // VectorDrawableCompat.create may return null; the tint is then skipped and setImageDrawable
    // receives null, which leaves the button without an icon.
    if (drawable != null) {
      drawable.setColorFilter(
          ContextCompat.getColor(context, R.color.text_normal),
          PorterDuff.Mode.SRC_ATOP);
    }
    setImageDrawable(drawable);
    setBackgroundTintList(
        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white)));
    setSize(FloatingActionButton.SIZE_MINI);
    setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    setOnClickListener(this::emitClick);
  }

  public void subscribe() {
    // Both must have been set by configure; otherwise no load takes place, so the button is never
    // hidden by one and only reacts to the ready event.
    if (filterLoader != null && session != null) {
      subscriptions.add(
          filterLoader.load(session).subscribeOn(UiSchedulers.mainThread())
              .subscribe(this::hide, FilterButtonView::logFilterError));
    }
    // Added on each call, so calling subscribe twice without unsubscribe in between holds two
    // subscriptions to each source.
    subscriptions.add(NearbyFilterBus.INSTANCE.getFilterReady()
        .subscribeOn(WorkSchedulers.background()).observeOn(UiSchedulers.mainThread())
        .subscribe(this::show, FilterButtonView::logReadyError));
  }

  public void unsubscribe() {
    subscriptions.clear();
  }

  public void configure(Session session, FilterLoader filterLoader) {
    this.session = session;
    this.filterLoader = filterLoader;
  }

  @Override
  public EventStream<FilterReset> getFilterEvents() {
    return filterSubject;
  }

  private static void logFilterError(Throwable throwable) {
    ErrorLogger.log(throwable);
  }

  private static void logReadyError(Throwable throwable) {
    ErrorLogger.log(throwable);
  }
}
