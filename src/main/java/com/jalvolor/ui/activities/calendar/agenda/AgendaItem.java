package com.jalvolor.ui.activities.calendar.agenda;

import activity.PdActivity;
import app.activity5.TimeDurationKt;
import app.relativedate.CalendarUtils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Calendar;

/**
 * A timed activity placed on the agenda day view. It holds the local start and end times plus the
 * index and lane assigned during layout.
 */
final class AgendaItem {
    private PdActivity activity;

    private int index = 0;
    private Calendar endTime;
    private Calendar startTime;
    /**
     * Lanes start at 1 and the index at 0 until setLane and setIndex change them.
     */
    private int lane = 1;

    /**
     * Constructor that takes an activity and initializes all values.
     *
     * @param activity - the activity
     */
    private AgendaItem(@NonNull PdActivity activity) {
        this.activity = activity;

        // Without a start time, startTime and endTime stay null, so the getters and overlap checks
        // on such an item throw NullPointerException.
        if (this.activity.getActivityStartInSeconds() == null) {
            return;
        }

        // Convert UTC timestamps into local.
        this.startTime = CalendarUtils.localFromUnixTime(this.activity.getActivityStartInSeconds());

        // A null duration counts as both unset and too short; the null test short-circuits before
        // toTotalSeconds is called.
        boolean isDurationNotSet = this.activity.getDuration() == null || TimeDurationKt.isZero(this.activity.getDuration());
        boolean isDurationTooShort = this.activity.getDuration() == null || TimeDurationKt.toTotalSeconds(this.activity.getDuration()) < AgendaDayView.MIN_ITEM_DURATION_SECONDS;
        // The item is never shorter than MIN_ITEM_DURATION_SECONDS: its end is start plus that
        // minimum.
        if (isDurationNotSet || isDurationTooShort) {
            // Duration missing or too short - use the minimum item duration.
            this.endTime = CalendarUtils.localFromUnixTime(
                CalendarUtils.toUnixSeconds(this.startTime) + AgendaDayView.MIN_ITEM_DURATION_SECONDS
            );
        } else {
            // End is computed from the raw start seconds, the same instant as startTime.
            this.endTime = CalendarUtils.localFromUnixTime(
                this.activity.getActivityStartInSeconds() + TimeDurationKt.toTotalSeconds(this.activity.getDuration())
            );
        }
    }

    /**
     * Returns null for all-day activities, so callers must skip null results.
     */
    @Nullable
    static AgendaItem create(@NonNull PdActivity activity) {
        if (activity.isAllDay()) {
            // All-day activities are handled separately and get no item.
            return null;
        }

        return new AgendaItem(activity);
    }

    public PdActivity getActivity() {
        return this.activity;
    }

    /**
     * Get the index of the event.
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * Get the lane that the item belongs to.
     */
    int getLane() {
        return this.lane;
    }

    /**
     * Get the end time.
     *
     * @return a clone of the end time Calendar object
     */
    Calendar getEndTime() {
        // Returns a clone so callers cannot shift this item's times.
        return (Calendar) this.endTime.clone();
    }

    /**
     * Get the start time.
     *
     * @return a clone of the start time Calendar object
     */
    Calendar getStartTime() {
        return (Calendar) this.startTime.clone();
    }

    /**
     * Joins person and organization names with " - ". Either name is used alone when the other is
     * missing, and the result is empty when both are missing.
     */
    public String getTimeRangeText() {
        if (this.activity.getPerson() != null && this.activity.getOrganization() != null) {
            return this.activity.getPerson().getName() + " - " + this.activity.getOrganization().getName();
        } else if (this.activity.getPerson() != null) {
            return this.activity.getPerson().getName();
        } else if (this.activity.getOrganization() != null) {
            return this.activity.getOrganization().getName();
        } else {
            return "";
        }
    }

    /**
     * Never returns null: a null or empty subject gives "".
     */
    public String getTitle() {
        if (TextUtils.isEmpty(this.activity.getSubject())) {
            return "";
        } else {
            return this.activity.getSubject();
        }
    }

    public boolean isAllDay() {
        return this.activity.isDone();
    }

    /**
     * Set the index of the event.
     *
     * @param index - the index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Set the lane for the item.
     *
     * @param lane - the value of the lane
     */
    void setLane(int lane) {
        this.lane = lane;
    }

    /**
     * Indicates whether this event overlaps with the given event.
     *
     * @param event the event to check.
     * @return true if they overlap.
     */
    boolean overlapsWith(@NonNull AgendaItem event) {
        return overlaps(event.startTime, event.endTime);
    }

    /**
     * Indicates whether this event overlaps with the given start and end times.
     *
     * @param otherStartTime the other start time.
     * @param otherEndTime   the other end time.
     * @return true if they overlap.
     */
    boolean overlaps(@NonNull Calendar otherStartTime, @NonNull Calendar otherEndTime) {
        // True when both starts are equal or when this item's start falls within the other range.
        // Only this item's start is tested, so a.overlapsWith(b) can differ from
        // b.overlapsWith(a).
        return this.startTime.getTime().equals(otherStartTime.getTime())
            || CalendarUtils.isBetween(this.startTime, otherStartTime, otherEndTime);
    }
}
