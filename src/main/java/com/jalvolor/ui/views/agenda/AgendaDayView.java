/*
 * Shows one day's activities as a vertically scrolling timeline inside a single FrameLayout child.
 * setDayAndLoad stores a copy of the day and the click listener, then loadDay rebuilds everything:
 * it clears the previous views, draws hour lines and labels, fetches the day's activities from
 * ActivityRepository for the user stored in SessionPrefs, sorts them, adds a current-time marker
 * when the day is today, and runs setupItems. setupItems puts overlapping items into groups, gives
 * each item a column index and a span, then sizes and positions one inflated view per item by
 * translation. Scroll requests made before the view is attached wait in a queue until
 * onAttachedToWindow.
 */
package com.jalvolor.ui.views.agenda;

import resources.Dimens;
import resources.Drawables;
import resources.LayoutRes;
import resources.MenuIds;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.jalvolor.ViewIds;
import com.jalvolor.models.datetime.CurrentDateTime;
import com.jalvolor.models.datetime.DateTimeUtils;
import com.jalvolor.models.datetime.DateTimeValue;
import com.jalvolor.repositories.ActivityRepository;
import com.jalvolor.util.LocaleHelper;

import dates.DateUtils;
import domain.ActivityModel;
import domain.DurationUtils;
import injection.AppDi;
import logging.ErrorLogger;
import prefs.SessionPrefs;
import strings.StringRes;
import theme.ColorResources;
import theme.TextStyles;
import theme.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.kodein.type.u_2;

public class AgendaDayView extends NestedScrollView {

    /**
     * Shortest drawn duration is 1200 seconds, so an item is never drawn shorter than a third of
     * an hour of height, however brief it is or however little of it falls on this day.
     */
    public static final long MIN_DURATION_SECONDS = TimeUnit.MINUTES.toSeconds(20);

    private Calendar date;
    private FrameLayout container;
    /**
     * Pixel height of one hour on the timeline; the Y offset of a time of day is its hours
     * multiplied by this value.
     */
    private final int hourHeight = getResources().getDimensionPixelSize(Dimens.agenda_hour_height);

    /**
     * Top padding of the container; scrollToY adds it and onScrollChanged subtracts it, so callers
     * and tracking work with positions measured from the start of the hour grid.
     */
    private int containerMarginTop;

    // All the data for all items, in start time order
    private final List<AgendaItem> items = new ArrayList<>();

    // Time markers (eg. "12:00", "18:00")
    private final List<View> timeLabels = new ArrayList<>();

    // The items for the day are broken up into columns
    //  so they can be laid out without overlapping each other
    private final List<AgendaColumn> columns = new ArrayList<>();

    // Maps the view on the screen to the item object
    private final Map<View, AgendaItem> viewToItem = new HashMap<>();

    // Allow pending actions to be queued up if the view isn't ready yet
    private final Queue<Runnable> pendingActions = new LinkedList<>();

    /**
     * Stored by setDayAndLoad and handed to every item view built by the following load.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Looked up once in the constructor and used by loadItems on every load.
     */
    private ActivityRepository repository;

    public AgendaDayView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public AgendaDayView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        removeAllViews();
        // The scroll view's direct child is the container; every label, line, marker and item view
        // is added to the container, not to this view.
        addContainer();
        // The ActivityRepository is obtained through the DI instance that AppDi provides for this
        // context.
        org.kodein.di.d_2 di = AppDi.from(context).lazyDi(context, null).getValue();
        repository = org.kodein.di.e_2.g(di).g(u_2.a(ActivityRepository.class), null);
    }

    /**
     * Splits the sorted items into overlap groups, stored in columns despite the name. The window
     * runs from the earliest start seen to the latest end seen and is widened by every item,
     * across groups; an item for which overlapsWindow is false starts a new group. The first item
     * always starts a group because departingStart is still null, so column is never null when add
     * is called. Relies on items already being sorted by compareItems.
     */
    private void groupIntoColumns() {
        Calendar departingEnd = null;
        Calendar departingStart = null;

        AgendaColumn column = null;
        for (AgendaItem item : items) {
            boolean overlaps = departingStart != null
                    && item.overlapsWindow(departingStart, departingEnd);
            if (!overlaps) {
                column = new AgendaColumn();
                columns.add(column);
            }
            column.add(item);
            if (departingStart == null || item.getStart().compareTo(departingStart) < 0) {
                departingStart = item.getStart();
            }
            if (departingEnd == null || item.getEnd().compareTo(departingEnd) > 0) {
                departingEnd = item.getEnd();
            }
        }
    }

    /*
     * Work out the column each item belongs under
     */
    private void assignColumnPositions() {
        for (AgendaColumn column : columns) {
            for (int ii = 0; ii < column.size(); ii++) {
                AgendaItem item = column.getItem(ii);
                // Gives the item the lowest column index not held by an earlier item of its group
                // that it overlaps. col starts at 0 and rises on each clash; the scan repeats
                // until a full pass finds no clash, because a raised col can clash with an item
                // already passed. Example: A 9:00–11:00 gets 0; B 9:30–10:00 clashes with A at 0
                // and gets 1; C 10:30–12:00 clashes with A, moves to 1, and B does not overlap it,
                // so C gets 1.
                int col = 0;
                boolean noOverlap = false;
                while (!noOverlap) {
                    noOverlap = true;
                    for (int j = 0; j < ii; j++) {
                        if (item.overlaps(column.getItem(j))
                                && column.getItem(j).getColumn() == col) {
                            noOverlap = false;
                            col++;
                        }
                    }
                }
                // The index is read back through item.getColumn and the group's getMaxColumn by
                // computeItemSpans and layoutItems.
                column.setColumn(item, col);
            }
        }
    }

    /**
     * Y offset of the current time of day as (hour + minute / 60) × hourHeight; for example 14:30
     * with a 100 px hour gives 1450.
     */
    private int getCurrentTimeYOffset() {
        Calendar startTime = CurrentDateTime.now().getCalendar();
        float hf = startTime.get(Calendar.HOUR_OF_DAY) + startTime.get(Calendar.MINUTE) / 60f;
        return (int) (1f * hourHeight * hf);
    }

    private View currentTimeLine;
    private View currentTimeDot;

    /**
     * Draws a full-width line at the current time and a dot whose size is twice the dot radius;
     * subtracting the radius from the dot's top margin centres it vertically on the line's top
     * edge. loadDay calls it only for today, and before layoutItems, so item views added later
     * draw above it.
     */
    private void addCurrentTimeIndicator() {
        int dotSize = getResources().getDimensionPixelSize(Dimens.current_time_dot_radius);

        currentTimeLine = new View(getContext());
        TypedValue tv = new TypedValue();
        int color = ThemeUtils.resolveColor(getContext(), ColorResources.current_time_color, tv, true);
        currentTimeLine.setBackground(new ColorDrawable(color));
        FrameLayout.LayoutParams lineLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(Dimens.current_time_line_height));
        lineLayoutParams.rightMargin = getResources().getDimensionPixelSize(Dimens.current_time_line_margin_right);
        lineLayoutParams.leftMargin = getResources().getDimensionPixelSize(Dimens.current_time_line_margin_left);
        lineLayoutParams.topMargin = getCurrentTimeYOffset();
        container.addView(currentTimeLine, lineLayoutParams);
        currentTimeDot = new View(getContext());
        currentTimeDot.setBackground(
                ContextCompat.getDrawable(getContext(), Drawables.current_time_dot));
        FrameLayout.LayoutParams dotLayoutParams = new FrameLayout.LayoutParams(
                2 * dotSize,
                2 * dotSize);
        dotLayoutParams.leftMargin = getResources().getDimensionPixelSize(Dimens.current_time_dot_margin_left);
        dotLayoutParams.topMargin = lineLayoutParams.topMargin - dotSize;
        container.addView(currentTimeDot, dotLayoutParams);
    }

    /**
     * Widens each item rightwards up to the nearest column held by an overlapping item of the same
     * group, or to the group's last column. spanTo starts at getMaxColumn() + 1 and drops to the
     * lowest overlapping column greater than this item's; overlap is tested in both directions.
     * Example: in a group with columns 0 to 2, an item in column 0 that overlaps only an item in
     * column 2 gets span 2; with no overlapping item to its right it gets span 3, the full width.
     */
    private void computeItemSpans() {
        for (AgendaColumn column : columns) {
            List<AgendaItem> items = column.getItems();
            for (AgendaItem thisItem : items) {
                int spanTo = column.getMaxColumn() + 1;
                for (AgendaItem thatItem : items) {
                    if ((thatItem != thisItem) && (thatItem.overlaps(thisItem)
                            || thisItem.overlaps(thatItem))
                            && thatItem.getColumn() > thisItem.getColumn() &&
                            thatItem.getColumn() < spanTo) {
                        spanTo = thatItem.getColumn();
                    }
                }
                thisItem.setSpan(spanTo - thisItem.getColumn());
            }
        }
    }

    /**
     * Method to retrieve all Agenda items that are relevant for this Day
     *
     * @param activityUser User id
     *
     * @return Items that are relevant for this Day
     */
    private List<AgendaItem> loadItems(Long activityUser)
            throws ExecutionException, InterruptedException {
        // Blocks the calling thread until the repository's future completes; get() throws the
        // ExecutionException or InterruptedException that loadDay catches.
        List<ActivityModel> models = repository.getActivities(date, activityUser).get();
        List<AgendaItem> items = new ArrayList<>();
        for (ActivityModel model : models) {
            // Models for which AgendaItem.from returns null are left out of the result.
            AgendaItem agendaItem = AgendaItem.from(model);
            if (agendaItem != null) {
                items.add(agendaItem);
            }
        }
        return items;
    }

    /**
     * Receives the ActivityModel behind a tapped item view; onItemClicked calls it only when it is
     * non-null.
     */
    interface OnItemClickListener {

        void onItemClick(@NonNull ActivityModel activity);
    }

    /**
     * Hours of the item that fall within this view's day, found by clipping the item's start and
     * end to the span from the date's midnight to the next midnight. The day-end calendar is moved
     * to the start's day of year with hour, minute and second zeroed, giving that midnight; its
     * clone plus one day is the next. Example: an item from 23:00 the day before to 01:30 gives
     * max = midnight and min = 01:30, so 1.5. An item outside the day gives a negative value,
     * which layoutItems raises to the minimum duration.
     */
    private float getDayOverlapHours(AgendaItem item) {
        DateTimeValue dateTimeValue = DateTimeValue.of(date.getTime());
        Calendar dateDayStartTime = DateTimeUtils.getDayStart(
                DateTimeUtils.toCalendar(dateTimeValue));
        Calendar dateDayEndTime = DateTimeUtils.getDayEnd(DateTimeUtils.toCalendar(dateTimeValue));
        dateDayEndTime.set(Calendar.DAY_OF_YEAR, dateDayStartTime.get(Calendar.DAY_OF_YEAR));
        dateDayEndTime.set(Calendar.HOUR_OF_DAY, 0);
        dateDayEndTime.set(Calendar.MINUTE, 0);
        dateDayEndTime.set(Calendar.SECOND, 0);
        Calendar nextDateDayEndTime = (Calendar) dateDayEndTime.clone();
        nextDateDayEndTime.add(Calendar.DAY_OF_YEAR, 1);
        Calendar itemDayStartTime = DateUtils.toCalendar(item.getStart());
        Calendar itemDayEndTime = DateUtils.toCalendar(item.getEnd());
        long min = Math.min(nextDateDayEndTime.getTimeInMillis(), itemDayEndTime.getTimeInMillis());
        long max = Math.max(dateDayEndTime.getTimeInMillis(), itemDayStartTime.getTimeInMillis());
        return (1f * (min - max)) / TimeUnit.HOURS.toMillis(1);
    }

    /**
     * Inflates the done or pending layout, fills title and subtitle, strikes through the title of
     * done items, and fits title padding and line count to the pixel height computed in
     * layoutItems. The view is inflated without being attached; layoutItems adds it with its
     * computed size.
     */
    private View createItemView(final AgendaItem item, int height,
            final OnItemClickListener listener) {

        boolean isDone = item.isDone();
        int layout =
                isDone ? LayoutRes.agenda_item_done
                        : LayoutRes.agenda_item;
        View view = LayoutInflater.from(getContext()).inflate(layout, container, false);
        TextView titleField = view.findViewById(ViewIds.agenda_item_title);
        TextView infoField = view.findViewById(MenuIds.agenda_item_info);
        titleField.setText(item.getTitle());
        infoField.setText(item.getSubtitle());
        if (isDone) {
            titleField.setPaintFlags(titleField.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // remove excessive padding for the small view options
        if (height < getResources().getDimensionPixelSize(Dimens.agenda_item_padded_min_height)) {
            titleField.setPadding(0, 0, 0, 0);
        }

        applyMaxLines(height, titleField);

        // The lambda captures the listener passed in, so a different listener takes effect only at
        // the next load.
        view.setOnClickListener(v -> onItemClicked(listener, item, v));
        return view;
    }

    /**
     * Y position of the item's top: its start, clamped to this day's start and end, converted as
     * hour × hourHeight + minute × hourHeight / 60. Clamping puts an item that began the day
     * before at 0 and keeps a later start within the day. Example: 09:45 with a 100 px hour gives
     * 900 + 75 = 975.
     */
    private int getItemTopY(AgendaItem item) {
        Calendar time = DateUtils.toCalendar(item.getStart());
        Calendar dateDayEndTime = DateUtils.endOfDay(date);
        if (time.after(dateDayEndTime)) {
            time = dateDayEndTime;
        }
        Calendar dateDayStartTime = DateUtils.startOfDay(date);
        if (time.before(dateDayStartTime)) {
            time = dateDayStartTime;
        }

        return (int) (1f * (
                getResources().getDimensionPixelSize(Dimens.agenda_hour_height)
                        * time.get(Calendar.HOUR_OF_DAY) +
                        getResources().getDimensionPixelSize(Dimens.agenda_hour_height)
                                * time.get(Calendar.MINUTE) / 60f));
    }

    private static void onItemClicked(final OnItemClickListener listener, AgendaItem item,
            View v) {
        if (listener != null) {
            listener.onItemClick(item.getActivity());
        }
    }

    /**
     * Compare items by start time. If the start time is the same then sort by the duration
     * so - longer items have priority on the left
     */
    private static int compareItems(AgendaItem t0, AgendaItem t1) {
        int comparedTimes = t0.getStart().compareTo(t1.getStart());
        long t1Difference = DurationUtils.toSeconds(DateUtils.durationBetween(t1.getStart(), t1.getEnd()));
        long t0Difference = DurationUtils.toSeconds(DateUtils.durationBetween(t0.getStart(), t0.getEnd()));

        // For equal starts the result is t1's duration minus t0's in seconds; with t0 at 2 hours
        // and t1 at 30 minutes that is 1800 − 7200 = −5400, so the longer item sorts first and
        // gets the lower column.
        return comparedTimes != 0 ? comparedTimes :(int) (t1Difference - t0Difference);
    }

    /**
     * Queues the scroll and tries to run the queue at once; if the view is not attached yet, the
     * scroll waits for onAttachedToWindow.
     */
    public void scrollToCurrentTimeWhenReady(final boolean smoothScroll) {
        Runnable work = () -> scrollToCurrentTime(smoothScroll);
        pendingActions.add(work);
        runPendingActions();
    }

    private void scrollToCurrentTime(boolean smoothScroll) {
        // Puts the current time one hour below the top of the viewport, clamped at 0; for example
        // 00:30 gives a negative value, so the view scrolls to the top.
        int scrollOffset = Math.max(0, getCurrentTimeYOffset() - hourHeight);
        if (smoothScroll) {
            V(0, scrollOffset);
        } else {
            setScrollY(scrollOffset);
        }
    }

    /**
     * Same queueing as scrollToCurrentTimeWhenReady, for a position y on the hour grid.
     */
    public void scrollToYWhenReady(int y) {
        Runnable work = () -> scrollToY(y);
        pendingActions.add(work);
        runPendingActions();
    }

    private void scrollToY(int y) {
        // Adds the container's top padding so y is measured from the start of the hour grid;
        // onScrollChanged applies the reverse.
        setScrollY(y + containerMarginTop);
    }

    /**
     * Sizes and places each item view. Column width is the content width (screen width minus the
     * left margin and minus the timeline padding less the item offset) divided by the group's
     * column count; x = column × columnWidth + left margin, y = getItemTopY, height = hourHeight ×
     * max(1/3, overlap hours) − the height reduction, width = span × columnWidth − offset.
     * Example: 900 px of content in a 3-column group gives 300 px columns, so an item in column 1
     * with span 2 and an 8 px offset sits at 300 px past the left margin and is 592 px wide.
     */
    private void layoutItems(final OnItemClickListener listener) {
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int offset = getResources().getDimensionPixelSize(Dimens.agenda_item_offset);
        int lessHeight = getResources().getDimensionPixelSize(Dimens.agenda_item_height_reduction);

        int leftMarginWidth = getResources().getDimensionPixelSize(Dimens.agenda_left_margin);

        int timelineRecyclerViewPadding =
                getResources().getDimensionPixelSize(Dimens.timeline_padding) - offset;

        int contentAreaWidth = screenWidth - leftMarginWidth - timelineRecyclerViewPadding;

        for (AgendaColumn column : columns) {
            int maxColumn = column.getMaxColumn() + 1;
            int columnWidth = contentAreaWidth / maxColumn;
            for (AgendaItem item : column.getItems()) {
                float overlapHours = getDayOverlapHours(item);
                float offsetX = item.getColumn() * columnWidth + leftMarginWidth;
                float offsetY = getItemTopY(item);
                float minDurationHours = 1f * MIN_DURATION_SECONDS / TimeUnit.HOURS.toSeconds(1);
                float hours = 1f * Math.max(minDurationHours, overlapHours);
                float multiplier = getResources().getDimensionPixelSize(Dimens.agenda_hour_height) * hours;
                int height = (int) multiplier;
                height -= lessHeight;
                int width = item.getColumnSpan() * columnWidth - offset;
                View itemView = createItemView(item, height, listener);
                // Recorded so clearItems can remove exactly these views at the next load.
                viewToItem.put(itemView, item);

                itemView.setTranslationX(offsetX);
                // Views are added at the container's origin and moved into place by translation
                // rather than by margins.
                itemView.setTranslationY(offsetY);

                container.addView(itemView, width, height);
            }
        }
    }

    private void applyMaxLines(int height, TextView titleField) {
        int defaultHeight = getResources().getDimensionPixelSize(Dimens.agenda_item_single_line_height);
        int sectionHeight = getResources().getDimensionPixelSize(Dimens.agenda_item_line_height);
        int maxLines = 0;
        int lineCount = 1;
        while (maxLines == 0 && lineCount <= 10) {
            if (height <= defaultHeight) {
                maxLines = lineCount;
            }
            defaultHeight += sectionHeight;
            lineCount += 1;
        }

        if (maxLines > 0) {
            titleField.setMaxLines(maxLines);
        }
    }

    /**
     * A null Handler means the view is not attached, so queued actions are kept for
     * onAttachedToWindow; otherwise each is removed in order and posted to run on the next
     * animation frame.
     */
    private void runPendingActions() {
        if (this.getHandler() == null) {
            // not attached to a window, so return
            return;
        }
        while (!pendingActions.isEmpty()) {
            this.postOnAnimation(pendingActions.remove());
        }
    }

    private void addContainer() {
        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Walks hours 0 to 24: each gets a horizontal line at hour × line spacing, and hours 1 to 23
     * also get a text label. The device's 24-hour setting selects a formatted string resource;
     * otherwise LocaleHelper formats the hour. Both labels and lines go into timeLabels so
     * clearItems removes them.
     */
    private void setupTimeLabels(SessionPrefs sessionPrefs) {
        for (int ii = 0; ii < 25; ++ii) {
            if (ii > 0 && ii < 24) {
                TextView timeLabel = new TextView(getContext());
                LocaleHelper localeHelper = new LocaleHelper(sessionPrefs);
                if (DateFormat.is24HourFormat(getContext())) {
                    timeLabel.setText(getResources().getString(StringRes.hour_label_24h, ii));
                } else {
                    timeLabel.setText(localeHelper.formatHour(ii));
                }
                timeLabel.setTextAppearance(TextStyles.time_label);
                // Measuring with unspecified specs gives the label's height before layout, so half
                // of it can be subtracted below to centre the label on its hour line.
                timeLabel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                lp.leftMargin = getResources().getDimensionPixelSize(Dimens.time_label_margin_left);
                lp.topMargin = (int) (1f * getResources().getDimensionPixelSize(Dimens.time_label_spacing) * ii
                        - timeLabel.getMeasuredHeight() / 2);
                timeLabels.add(timeLabel);
                container.addView(timeLabel, lp);
            }
            View lineView = new View(getContext());
            TypedValue tv = new TypedValue();
            int color = ThemeUtils.resolveColor(getContext(), ColorResources.hour_line_color, tv, true);

            lineView.setBackgroundColor(color);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(Dimens.hour_line_height)
            );

            lp.leftMargin = getResources().getDimensionPixelSize(Dimens.hour_line_margin_left);
            lp.rightMargin = getResources().getDimensionPixelSize(Dimens.hour_line_margin_right);
            lp.topMargin =
                    (int) (1f * (getResources().getDimensionPixelSize(Dimens.hour_line_spacing) * ii));
            timeLabels.add(lineView);
            container.addView(lineView, lp);
        }
    }

    /**
     * Undoes a previous load so loadDay can rebuild without duplicates: removes item views,
     * labels, hour lines and the current-time marker, and empties the item, group and view-map
     * collections; the container itself stays.
     */
    private void clearItems() {
        // Remove all the agenda items
        for (View view : viewToItem.keySet()) {
            container.removeView(view);
        }

        // Remove all the time labels (eg. "9:00")
        for (View label : timeLabels) {
            container.removeView(label);
        }
        timeLabels.clear();

        items.clear();
        columns.clear();
        viewToItem.clear();

        container.removeView(currentTimeLine);
        container.removeView(currentTimeDot);

        // Leave the time line markers on the background
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs scroll actions queued while the view was detached.
        runPendingActions();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reports the scroll position relative to the hour grid by subtracting the container's top
        // padding.
        int position = t - containerMarginTop;
        AgendaTracker.analytics.trackScroll(position);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        super.setOnClickListener(listener);
        // Also set on the container, which fills this view, so taps on empty timeline reach the
        // listener; item views keep their own click listeners.
        container.setOnClickListener(listener);
    }

    /**
     * Steps run in order: clear, draw the grid, load and sort items, add today's marker, then lay
     * out items, so views added later draw above earlier ones. date must already be set by
     * setDayAndLoad. If loading fails the exception is logged and the view keeps its grid without
     * items.
     */
    public void loadDay(SessionPrefs sessionPrefs) {
        try {
            clearItems();
            setupTimeLabels(sessionPrefs);
            Long userId = sessionPrefs.getLong(SessionPrefs.Key.ACTIVITY_USER);
            items.addAll(loadItems(userId));
            items.sort((first, second) -> compareItems(first, second));
            if (DateUtils.isToday(date)) {
                addCurrentTimeIndicator();
            }
            setupItems(onItemClickListener);
        } catch (ExecutionException | InterruptedException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The steps depend on this order: groups first, then column indices within groups, then spans
     * from those indices, then views from all three.
     */
    private void setupItems(@Nullable OnItemClickListener listener) {
        groupIntoColumns();

        assignColumnPositions();
        computeItemSpans();
        layoutItems(listener);
    }

    public void useDefaultTopMargin() {
        setContainerMarginTop(getResources().getDimensionPixelSize(Dimens.agenda_default_top_margin));
    }

    public void useLargeTopMargin() {
        setContainerMarginTop(getResources().getDimensionPixelSize(Dimens.agenda_large_top_margin));
    }

    /**
     * Keeps the value for scrollToY and onScrollChanged and applies it as container padding, which
     * shifts the whole grid down.
     */
    private void setContainerMarginTop(int topMargin) {
        containerMarginTop = topMargin;
        container.setPadding(0, topMargin, 0, 0);
    }

    public void setDayAndLoad(@NonNull SessionPrefs sessionPrefs, @NonNull Calendar day,
            @Nullable OnItemClickListener onItemClick) {
        // Copies the day so later changes to the caller's Calendar do not move this view's date.
        date = (Calendar) day.clone();
        onItemClickListener = onItemClick;
        loadDay(sessionPrefs);
    }
}
