/*
 * Binds one agenda day: the all-day strip is filled first, whether it is empty picks the timed
 * view's top margin, and then the timed view gets its date and a deferred scroll. Tapping the day
 * view and recycling the holder both collapse the all-day strip, so a reused holder never starts
 * expanded.
 */
package com.jalvolor.ui.activities.calendar.agenda;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.JalvolorResourceIds;
import com.jalvolor.repositories.ActivityRepository;
import com.jalvolor.sharedpreferences.main.PreferencesStorage;
import com.jalvolor.utils.LocaleManager;

import java.util.Calendar;

public class AgendaDayViewHolder extends RecyclerView.ViewHolder {
    private final AgendaDayView dayView;
    private final AllDayPdActivitiesView allDayView;
    private final int dayIndex;

    AgendaDayViewHolder(final View view, int dayIndex) {
        super(view);
        this.dayIndex = dayIndex;
        this.dayView = view.findViewById(JalvolorResourceIds.agendaDayView);
        this.allDayView = view.findViewById(JalvolorResourceIds.allDayActivitiesView);

        this.dayView.setOnClickListener(this::onDayClicked);
    }

    private void onDayClicked(@NonNull View clicked) {
        allDayView.collapse();
    }

    public void bind(@NonNull ActivityRepository activityRepository, @NonNull Calendar date, boolean isFirstDayInList,
                     @Nullable AgendaDayView.OnActivityClickListener onActivityClickListener,
                     final int scrollTo,
                     boolean allDayEventsExpandedEnabled,
                     @NonNull PreferencesStorage settings,
                     @NonNull LocaleManager localeManager) {
        // Must run before the margin check below, because hasNoActivities reflects the day just
        // shown here.
        allDayView.showDay(activityRepository, date, dayIndex, allDayEventsExpandedEnabled, settings, localeManager);
        // Shift timed events if there are all-day events.
        if (allDayView.hasNoActivities()) {
            dayView.applyDefaultMargin();
        } else {
            dayView.applyLargeMargin();
        }

        dayView.setDate(settings, date, onActivityClickListener, localeManager);
        if (isFirstDayInList) {
            dayView.scrollToCurrentTimeLater(true);
        } else {
            // A non-zero scrollTo restores a saved offset; zero counts as no saved position and
            // falls back to current time, passing false where the first day passes true.
            if (scrollTo != 0) {
                dayView.scrollToOffsetLater(scrollTo);
            } else {
                dayView.scrollToCurrentTimeLater(false);
            }
        }
    }

    public void recycle() {
        allDayView.collapse();
    }
}
