/*
 * Renders one day of activities as a vertical hour grid inside a single FrameLayout child that
 * holds hour labels, grid lines, an optional current-time marker and one view per activity.
 * setDate stores a copy of the date and the click listener, then calls populate. populate removes
 * the previous views, draws the labels, loads and sorts the activities, then runs groupItems,
 * assignItemLanes, computeItemSpans and placeItems in that order, each reading what the previous
 * step left in items, itemColumns and the item indices and lanes. Scroll requests wait in a queue
 * until the view has a window handler, and scroll positions go out through AgendaFlows measured
 * from the grid's top rather than the container padding.
 */
package com.jalvolor.ui.activities.calendar.agenda;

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

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import activity.PdActivity;
import app.activity5.TimeDurationKt;
import app.relativedate.CalendarUtils;
import app.resources3.ResourceIds;
import app.theme.ColorRes;
import app.theme.TextAppearanceRes;
import app.theme.ThemeExtensionsKt;
import app.util2.AppDimens;
import app.util2.LayoutIds;
import app.util2.NotificationIcons;
import app.util2.ViewIds;

import analytics3.CrashReporter;

import com.jalvolor.JalvolorResourceIds;
import com.jalvolor.repositories.ActivityRepository;
import com.jalvolor.sharedpreferences.main.PreferencesStorage;
import com.jalvolor.util.DateFormatter;
import com.jalvolor.utils.LocaleManager;

import core.datetime.Clock2;
import core.datetime.DateTimeExtensionsKt;
import core.datetime.JalvolorDateTime;

import di.DiLookup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Agenda view for a single day.
 */
public class AgendaDayView extends NestedScrollView {


    /**
     * Package-private callback that receives the PdActivity behind a tapped item view; each item
     * view keeps the listener it was built with.
     */
    interface ItemClickListener {
        void onItemClick(PdActivity activity);
    }

    /**
     * The item click listener under the name the agenda list (AgendaView, AgendaWeekAdapter) uses.
     */
    public interface OnActivityClickListener extends ItemClickListener {
    }


    /**
     * Pixel height of one hour, read once when the view is constructed; vertical positions and
     * scroll targets multiply fractional hours by it, so 14:45 maps to 14.75 times this value.
     */
    private final int hourHeight = getResources().getDimensionPixelSize(
            AppDimens.HOUR_HEIGHT);


    /**
     * 1200 seconds; placeItems turns it into a third of an hour and never draws an item shorter
     * than that, so a 5-minute activity gets the same height as a 20-minute one.
     */
    public static final long MIN_ITEM_DURATION_SECONDS = TimeUnit.MINUTES.toSeconds(20);


    /**
     * List of agenda items in the given day
     */
    private final List<AgendaItem> items = new ArrayList<>();

    /**
     * List of labels that will be shown on the left of the view
     */
    private final List<View> timeLabels = new ArrayList<>();


    /**
     * Agenda items are organized in columns, with each
     * column containing only overlapping items
     */
    private final List<AgendaItemList> itemColumns = new ArrayList<>();

    /**
     * List of item views
     */
    private final Map<View, AgendaItem> itemViews = new HashMap<>();

    /**
     * Calendar showing the date that this view is showing
     */
    private Calendar date;

    /**
     * Queue of actions that will be run after the view is attached
     * to a window
     */
    private final Queue<Runnable> pendingActions = new LinkedList<>();


    /**
     * Resolved once in the constructor; loadItems waits on its futures on the calling thread.
     */
    private ActivityRepository repository;

    /**
     * The only direct child of this scroll view: every label, grid line, marker and item view is
     * added here, and its top padding shifts them all down together.
     */
    private FrameLayout container;

    /**
     * Top padding last given to the container; scrollToOffset adds it and onScrollChanged
     * subtracts it, so callers work in grid coordinates.
     */
    private int containerMarginTop;

    /**
     * Set by setDate and handed to every item view that populate builds.
     */
    private ItemClickListener onItemClickListener;
    /**
     * Kept in fields so clearItems can remove the current line and dot before the next populate
     * adds new ones.
     */
    private View currentTimeLine;
    private View currentTimeDot;

    public AgendaDayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgendaDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A NestedScrollView accepts only one direct child, so it is emptied before the container
        // is added as that child.
        removeAllViews();
        createContainer();
        // Looks up the ActivityRepository through Kodein, from the DI container nearest to the
        // context.
        repository = org.kodein.di.DIAwareKt.getDirect(DiLookup.closestDI(context).provideDelegate(context, null).getValue())
                .Instance(org.kodein.type.TypeTokensJVMKt.erased(ActivityRepository.class), null);
    }


    /**
     * Adds item to columns. An item may be added to a column
     * if it overlaps with any item that is already in that column.
     * Otherwise a new column will be created
     */
    private void groupItems() {
        // The range runs from the earliest start to the latest end seen so far and is not reset
        // when a new group opens; because items arrive sorted by start, an item that falls outside
        // the range starts after every earlier item has ended.
        Calendar columnStart = null;
        Calendar columnEnd = null;
        AgendaItemList itemList = null;
        for (AgendaItem item : items) {
            // A null start marks the first item, which always opens the first group, so itemList
            // is never null at the add below.
            if (columnStart == null || !item.overlaps(columnStart, columnEnd)) {
                itemList = new AgendaItemList();
                itemColumns.add(itemList);
            }
            itemList.add(item);

            // Widen the range: for example items 9:00–10:00 and 9:30–11:00 give 9:00–11:00, so a
            // 10:30 item joins that group and an 11:30 item opens a new one.
            if (columnStart == null || item.getStartTime().compareTo(columnStart) < 0) {
                columnStart = item.getStartTime();
            }
            if (columnEnd == null || item.getEndTime().compareTo(columnEnd) > 0) {
                columnEnd = item.getEndTime();
            }
        }
    }

    private int getCurrentTimeYOffset() {
        // Uses only hour and minute from Clock2, ignoring seconds; for example 14:45 gives 14 +
        // 45/60 = 14.75 hours times hourHeight.
        Calendar now = Clock2.now().getCalendar();
        float hour = now.get(Calendar.HOUR_OF_DAY);
        float min = now.get(Calendar.MINUTE);
        float currentTime = hour + min / 60;
        return (int) (hourHeight * 1.0f * currentTime);
    }

    private void assignItemLanes() {
        // Within each group, gives every item the smallest index not held by an earlier item of
        // the group that overlaps it. Earlier items keep their indices, so the sort order decides
        // who gets the leftmost slots. Items that do not overlap may share an index.
        for (AgendaItemList itemList : itemColumns) {
            for (int a = 0; a < itemList.size(); a++) {
                AgendaItem item = itemList.get(a);
                // Find the first index that is unused, by trying to apply each one
                // until the first one that does not lead to any collisions
                int index = 0;
                boolean unused = false;
                // After any bump the whole scan repeats, because an item already checked in this
                // pass may hold the new index. For example, if earlier overlapping items hold 1
                // and 0 in that order, the pass moves index from 0 to 1, the next pass moves it to
                // 2, and a final clean pass keeps 2.
                while (!unused) {
                    // Each time assume that the index is valid (until proven otherwise)
                    unused = true;

                    // Check that no overlapping events have this index
                    for (int b = 0; b < a; b++) {
                        // If an overlapping item already uses the index
                        if (item.overlapsWith(itemList.get(b))) {
                            if (itemList.get(b).getIndex() == index) {
                                index++;
                                // disqualify the current index and retry
                                unused = false;
                            }
                        }
                    }
                }
                // Stored before the next item is scanned, because later items read it through
                // getIndex in the loop above.
                itemList.assignIndex(item, index);
            }
        }
    }

    /**
     * Current time: CTL & CTD
     */
    private void addCurrentTimeIndicator() {
        // The dot's size is twice this radius, and its top margin is the line's minus the radius,
        // so the dot's centre sits on the line's top edge.
        final int dotRadius = getResources().getDimensionPixelSize(
                AppDimens.CURRENT_TIME_DOT_RADIUS);
        // Current time dividing line
        currentTimeLine = new View(getContext());
        // Colour comes from a theme attribute, so it follows the active theme.
        currentTimeLine.setBackground(
                new ColorDrawable(
                        ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.CURRENT_TIME_COLOR, new TypedValue(), true)
                )
        );
        final FrameLayout.LayoutParams ctlLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(
                        AppDimens.CURRENT_TIME_LINE_HEIGHT)
        );

        ctlLayoutParams.rightMargin = getResources().getDimensionPixelSize(
                AppDimens.CURRENT_TIME_RIGHT_MARGIN);
        ctlLayoutParams.leftMargin = getResources().getDimensionPixelSize(
                AppDimens.CURRENT_TIME_LEFT_MARGIN);
        // Placed at the current time's offset, which is worked out once here; the marker does not
        // move until the next populate.
        ctlLayoutParams.topMargin = getCurrentTimeYOffset();
        container.addView(
                currentTimeLine,
                ctlLayoutParams
        );

        // Current time marker (little dot)
        currentTimeDot = new View(getContext());
        currentTimeDot.setBackground(ContextCompat.getDrawable(getContext(),
                NotificationIcons.CURRENT_TIME_DOT));
        final FrameLayout.LayoutParams ctdLayoutParams = new LayoutParams(
                dotRadius * 2, dotRadius * 2
        );
        ctdLayoutParams.leftMargin = getResources().getDimensionPixelSize(
                AppDimens.CURRENT_TIME_DOT_LEFT_MARGIN);
        // For example, with the line at 600 px and a 6 px radius, the 12 px dot spans 594 to 606.
        ctdLayoutParams.topMargin = ctlLayoutParams.topMargin - dotRadius;
        container.addView(
                currentTimeDot,
                ctdLayoutParams
        );
    }

    /**
     * Calculate the number of "lanes" of width
     * that each event takes in its column. The
     * objective is to make sure that no two events
     * overlap
     */
    private void computeItemSpans() {
        // An item's lane is how many index slots it may stretch to the right: from its own index
        // up to the lowest index of an overlapping item further right, or to maxIndex + 1 if there
        // is none. For example, with maxIndex 2, an item at index 0 that overlaps only an item at
        // index 2 gets lane 2, and an item at index 1 with nothing overlapping to its right gets 3
        // − 1 = 2.
        for (AgendaItemList itemList : itemColumns) {
            List<AgendaItem> items = itemList.getItems();
            for (AgendaItem item : items) {
                int minDifference = itemList.getMaxIndex() + 1;

                for (AgendaItem neighbour : items) {
                    // Skip comparison when the neighbour is the same as the item (can't compare
                    // with self).
                    if (neighbour == item) continue;

                    // Overlap is tested in both directions so the result does not depend on which
                    // side overlapsWith checks from; neighbours at the same or a lower index never
                    // limit the span.
                    if (!(neighbour.overlapsWith(item) || item.overlapsWith(neighbour)) || neighbour.getIndex() <= item.getIndex()) {
                        continue;
                    }

                    if (neighbour.getIndex() < minDifference) {
                        minDifference = neighbour.getIndex();
                    }

                }

                item.setLane(minDifference - item.getIndex());

            }
        }
    }


    /**
     * Retrieve activities for selected {@link #date} and create {@link AgendaItem}s from them
     */
    private List<AgendaItem> loadItems(Long activityUserId)
            throws ExecutionException, InterruptedException {
        // Waits on the repository future on the calling thread; a failure arrives as
        // ExecutionException, which populate catches and records.
        List<PdActivity> activities = repository
                .getActivitiesForDateAsync(date, activityUserId).get();
        final List<AgendaItem> adminAgendaItems = new ArrayList<>();
        for (PdActivity activity : activities) {
            AgendaItem item = AgendaItem.create(activity);
            // AgendaItem.create may return null, and those activities are left out.
            if (item != null) {
                adminAgendaItems.add(item);
            }
        }
        return adminAgendaItems;
    }

    private float getVisibleHoursOfItem(AgendaItem item) {
        // Returns the hours of the item that fall inside the shown day, clipping both ends to
        // local midnight and the next midnight. For example, an item from 23:00 to 02:00 the next
        // day gives 24:00 − 23:00 = 1 hour. An item wholly outside the day gives zero or a
        // negative value, which placeItems raises to the minimum height.
        JalvolorDateTime dateTime = JalvolorDateTime.fromDate(date.getTime());
        final Calendar dayStartCalendarUTC = DateTimeExtensionsKt.getUtcCalendar(DateTimeExtensionsKt.startOfDay(dateTime));
        final Calendar dayStartCalendarLocal = DateTimeExtensionsKt.getLocalCalendar(DateTimeExtensionsKt.startOfDay(dateTime));
        // Copies the day of year from the UTC reading of the date so the local calendar falls on
        // the day the UTC date names; hour, minute and second are then set to zero.
        dayStartCalendarLocal.set(
                Calendar.DAY_OF_YEAR,
                dayStartCalendarUTC.get(Calendar.DAY_OF_YEAR)
        );
        dayStartCalendarLocal.set(Calendar.HOUR_OF_DAY, 0);
        dayStartCalendarLocal.set(Calendar.MINUTE, 0);
        dayStartCalendarLocal.set(Calendar.SECOND, 0);
        // Cloned before adding a day so the start calendar stays at midnight.
        final Calendar dayEndCalendarLocal = (Calendar) dayStartCalendarLocal.clone();
        dayEndCalendarLocal.add(Calendar.DAY_OF_YEAR, 1);

        final Calendar startLocal = CalendarUtils.localCopy(item.getStartTime());
        final Calendar endLocal = CalendarUtils.localCopy(item.getEndTime());

        return ((Math.min(
                dayEndCalendarLocal.getTimeInMillis(),
                endLocal.getTimeInMillis())
                - Math
                .max(
                        dayStartCalendarLocal.getTimeInMillis(),
                        startLocal.getTimeInMillis()))
                * 1f / TimeUnit.HOURS.toMillis(1));
    }

    /**
     * Create an item graphic. The width and height of the graphic
     * should be set by the caller
     *
     * @param item             Item to represent
     * @param height           Item height
     * @param onItemClickListener Listener of this event
     */
    private View createItemView(AgendaItem item, int height,
                                final ItemClickListener onItemClickListener) {
        // All-day items use their own layout and get a struck-through title.
        final boolean allDay = item.isAllDay();
        // Inflate a new view from the layout file
        View view = LayoutInflater.from(getContext()).inflate(
                allDay
                        ? LayoutIds.AGENDA_ITEM_ALL_DAY
                        : LayoutIds.AGENDA_ITEM,
                container,
                false
        );

        // Apply title text
        TextView titleLabel = view.findViewById(JalvolorResourceIds.TITLE_TEXT);
        TextView subtitleLabel = view.findViewById(ViewIds.ACTIVITY_TIME_TEXT);

        titleLabel.setText(item.getTitle());
        subtitleLabel.setText(item.getTimeRangeText());

        if (allDay) {
            // Strike through
            titleLabel.setPaintFlags(titleLabel.getPaintFlags()
                    | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        // When the item is shorter than this dimension, the title's padding is removed so more of
        // the height is left for text.
        if (height < getResources()
                .getDimensionPixelSize(AppDimens.MIN_WIDTH_FOR_PADDING)) {
            titleLabel.setPadding(0, 0, 0, 0);
        }

        // Show more or fewer lines, depending on the height of the item
        applyMaxLines(
                height,
                titleLabel
        );

        // The listener is captured here, so a later setDate only reaches new views; the null check
        // leaves items inert when no listener was given.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item.getActivity());
            }
        });


        return view;
    }

    private int getItemTopOffset(AgendaItem item) {
        // The start is clamped between the start of the day and the end of the work day, then
        // converted as hour × HOUR_HEIGHT + minute × HOUR_HEIGHT / 60. For example, at 60 px per
        // hour, 9:30 gives 540 + 30 = 570. An item that began the day before is drawn from the
        // top.
        Calendar start = CalendarUtils.localCopy(item.getStartTime());
        final Calendar endOfWorkDay = CalendarUtils.endOfWorkDay(date);
        if (start.after(endOfWorkDay)){
            start = endOfWorkDay;
        }
        final Calendar startOfDay = CalendarUtils.startOfDay(date);
        if (start.before(startOfDay)){
            start = startOfDay;
        }
        return  (int) (
                (
                        getResources().getDimensionPixelSize(AppDimens.HOUR_HEIGHT) * start.get(Calendar.HOUR_OF_DAY)
                        + ((getResources().getDimensionPixelSize(AppDimens.HOUR_HEIGHT)) * start.get(Calendar.MINUTE)) / 60.f
                ) * 1.0f
        );
    }



    /**
     * Scroll to current time once the view is attached
     */
    public void scrollToCurrentTimeLater(final boolean animate) {
        // Queued so it runs only once the view has a handler; if the view is already attached,
        // runPendingActions posts it right away.
        Runnable action = () -> scrollToCurrentTime(animate);
        pendingActions.add(action);
        runPendingActions();
    }

    private void scrollToCurrentTime(boolean animate) {
        // Aims one hour above the current time so the preceding hour stays in view, clamped at 0
        // for times before 1:00. Unlike scrollToOffset, it does not add the container padding.
        int maxOffset = Math.max(0, getCurrentTimeYOffset() - hourHeight);
        if (animate) {
            smoothScrollTo(0, maxOffset);
        } else {
            setScrollY(maxOffset);
        }
    }

    /**
     * Scroll view to offset
     */
    public void scrollToOffsetLater(final int offset) {
        Runnable action = () -> scrollToOffset(offset);
        pendingActions.add(action);
        runPendingActions();
    }

    private void scrollToOffset(int offset) {
        // Adds the container padding back, reversing the subtraction in onScrollChanged, so a
        // value emitted there brings back the same position.
        setScrollY(offset + containerMarginTop);
    }

    /**
     * Place items in their right locations in the container view
     */
    private void placeItems(final ItemClickListener onItemClickListener) {

        // Function to calculate relative value depending on
        // the screen width
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int labelsWidth = getResources().getDimensionPixelSize(AppDimens.TIME_COLUMN_WIDTH);
        int spaceBetween = getResources().getDimensionPixelSize(AppDimens.ITEM_GAP);
        int leftInset = getResources().getDimensionPixelSize(AppDimens.ITEM_LEFT_INSET);
        // Takes off the left and right insets but adds back the label column width; for example, a
        // 1080 px screen with insets 100 and 40 and labels 60 gives 1080 − 100 − (40 − 60) = 1000.
        int availableWidth = screenWidth - leftInset -
                (getResources().getDimensionPixelSize(AppDimens.ITEM_RIGHT_INSET)
                        - labelsWidth);

        // Lay every column
        for (AgendaItemList itemList : itemColumns) {
            // Calculate the width of each item
            int width = availableWidth / (itemList.getMaxIndex() + 1);
            // Each group divides the available width evenly into maxIndex + 1 slots; integer
            // division drops the remainder.
            for (AgendaItem item : itemList.getItems()) {

                // Find horizontal and vertical offsets
                float durationHours = getVisibleHoursOfItem(item);
                // Each index begins one slot width further right, after the left inset.
                int xOffset = width * item.getIndex() + leftInset;
                final int yOffset = getItemTopOffset(item);
                // 1200 s / 3600 s, which is one third of an hour.
                final float theeDifference = MIN_ITEM_DURATION_SECONDS * 1f / TimeUnit.HOURS.toSeconds(1);

                // The visible duration, never less than a third of an hour, minus the gap between
                // items; for example, at 60 px per hour a 10-minute item is 20 px minus the gap.
                int itemHeight = (int) (
                        getResources().getDimensionPixelSize(AppDimens.HOUR_HEIGHT)
                        * 1f
                        * (Math.max(theeDifference, durationHours))
                ) - spaceBetween;
                // Covers lane slots, less the width of the label column.
                int itemWidth = item.getLane() * width - labelsWidth;

                View itemView = createItemView(
                        item,
                        itemHeight,
                        onItemClickListener
                );

                // Recorded so clearItems can remove the view at the next populate.
                itemViews.put(itemView, item);

                // Set left and top margins according
                // to the event time and duration
                itemView.setTranslationX(xOffset);
                // Position is set by translation, not margins, so the layout only fixes the width
                // and height.
                itemView.setTranslationY(yOffset);

                // Add view to the container
                container.addView(itemView, itemWidth, itemHeight);
            }
        }
    }

    /**
     * Run all pending actions. This should be called
     * each time after the view is attached to
     * the window.
     */
    private void runPendingActions() {
        // getHandler is non-null only while the view is attached to a window; while it is null the
        // actions stay queued until onAttachedToWindow calls this again. Each action is removed
        // before it is posted, so it runs once.
        if (getHandler() != null) {
            while (!pendingActions.isEmpty()) {
                postOnAnimation(pendingActions.remove());
            }
        }
    }

    /**
     * Set margin of container
     *
     * @param margin margin to be set
     */
    private void setContainerMarginTop(int margin) {
        containerMarginTop = margin;
        // Applied as padding so every child moves together; the stored value is used to convert
        // scroll positions.
        container.setPadding(0, margin, 0, 0);
    }

    private void setupItems(final ItemClickListener onItemClickListener) {
        // The order matters: groups must exist before indices, indices before spans, and spans
        // before placement reads getLane.
        groupItems();
        assignItemLanes();
        computeItemSpans();
        placeItems(onItemClickListener);
    }

    private void setupTimeLabels(LocaleManager localeManager) {
        // Loops over hours 0 to 24: every one of the 25 boundaries gets a grid line, but text
        // labels go only on 1 to 23, so the top and bottom edges have none.
        for (int i = 0; i < 25; i++) {
            if (i > 0 && i < 24) {
                TextView label = new TextView(getContext());
                final DateFormatter dateFormatter = new DateFormatter(localeManager);
                // In 24-hour mode the plain number is formatted through a string resource;
                // otherwise DateFormatter formats the hour.
                if (DateFormat.is24HourFormat(getContext())) {
                    label.setText(
                            getResources().getString(
                                    ResourceIds.HOUR_LABEL_FORMAT,
                                    i
                            )
                    );
                } else {
                    label.setText(dateFormatter.formatHourOfDay(i));
                }
                label.setTextAppearance(
                        TextAppearanceRes.TIME_LABEL
                );
                // Measured with unspecified specs only to learn its height, which is used below to
                // centre the label on its hour line.
                label.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );

                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.leftMargin = getResources().getDimensionPixelSize(AppDimens.TIME_LABEL_LEFT_MARGIN);
                // For example, at 60 px per hour a 20 px label for hour 3 sits at 180 − 10 = 170.
                layoutParams.topMargin = (int) (
                        getResources().getDimensionPixelSize(
                                AppDimens.TIME_LABEL_HOUR_HEIGHT
                        ) * 1.0f * i
                        - label.getMeasuredHeight() / 2
                );

                timeLabels.add(label);
                container.addView(label, layoutParams);

            }

            final View line = new View(getContext());
            line.setBackgroundColor(ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.GRID_LINE_COLOR, new TypedValue(), true));

            final FrameLayout.LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(AppDimens.GRID_LINE_HEIGHT)
            );
            layoutParams.leftMargin = getResources()
                    .getDimensionPixelSize(AppDimens.GRID_LINE_LEFT_MARGIN);
            layoutParams.rightMargin = getResources()
                    .getDimensionPixelSize(AppDimens.GRID_LINE_RIGHT_MARGIN);
            layoutParams.topMargin = (int) (
                    getResources().getDimensionPixelSize(
                            AppDimens.GRID_LINE_TOP_SPACING
                    )
                            * 1.0f * i
            );

            // Grid lines go into timeLabels along with the text labels, so clearItems removes
            // both.
            timeLabels.add(line);
            container.addView(line, layoutParams);
        }
    }

    private void createContainer() {
        container = new FrameLayout(getContext());
        addView(container, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Remove event labels and item views, and
     * clear all items and columns
     */
    private void clearItems() {
        for (View itemView : itemViews.keySet()) {
            container.removeView(itemView);
        }

        // Labels and grid lines are rebuilt by each populate, so they are removed here along with
        // the items.
        for (View label : timeLabels) {
            container.removeView(label);
        }

        timeLabels.clear();
        items.clear();
        itemColumns.clear();
        itemViews.clear();

        // Remove the current-time views
        container.removeView(currentTimeLine);
        container.removeView(currentTimeDot);
    }

    /**
     * Calculate an appropriate maximum number of lines for
     * a given view based on view height
     *
     * @param viewHeight view height
     * @param textView   view to be adjusted
     */
    private void applyMaxLines(int viewHeight, TextView textView) {
        // Allows one line up to base pixels and one more line per step, up to 10. For example,
        // base 20, step 15 and a 40 px item give 3 lines. A view taller than base + 9 × step keeps
        // the layout's own line limit.
        int base = getResources().getDimensionPixelSize(
                AppDimens.LINE_HEIGHT_BASE
        );
        int step = getResources().getDimensionPixelSize(
                AppDimens.LINE_HEIGHT_STEP
        );
        int maxLines = 10;

        for (int i = 1; i <= maxLines; i++) {
            if (viewHeight <= base) {
                textView.setMaxLines(i);
                break;
            } else {
                base += step;
            }
        }
    }


    public void applyDefaultMargin() {

        setContainerMarginTop(getResources().getDimensionPixelSize(AppDimens.CONTAINER_MARGIN_TOP));

    }

    public void applyLargeMargin() {
        setContainerMarginTop(
                getResources().getDimensionPixelSize(AppDimens.CONTAINER_MARGIN_TOP_LARGE)
        );
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts any scrolls that were requested before the view was attached.
        runPendingActions();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // The container fills this view, so taps on the empty grid reach the same listener.
        container.setOnClickListener(l);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Reported from the top of the grid by removing the container padding.
        int scrollY = top - containerMarginTop;
        AgendaFlows.INSTANCE.emitScrollY(scrollY);
    }

    public void populate(PreferencesStorage preferences, LocaleManager localeManager) {
        try {
            // Clearing first stops repeated calls from stacking duplicate views.
            clearItems();
            setupTimeLabels(localeManager);

            // The activity-user filter saved in preferences chooses whose activities are loaded.
            final Long activityUserId = preferences.getLongPreference(PreferencesStorage.FilterPreferenceKey.ACTIVITY_USER);
            items.addAll(loadItems(activityUserId));
            // Resort items
            items.sort((o1, o2) -> {
                final int startTimeComparison = o1.getStartTime().compareTo(o2.getStartTime());
                return startTimeComparison == 0
                        ? (int) (
                            TimeDurationKt.toTotalSeconds(CalendarUtils.unitOfDifference(o2.getStartTime(), o2.getEndTime()))
                            - TimeDurationKt.toTotalSeconds(CalendarUtils.unitOfDifference(o1.getStartTime(), o1.getEndTime()))
                    )
                        : startTimeComparison;
            });

            // The current-time marker is added only when the date is today in UTC.
            if (CalendarUtils.isTodayUtc(date)) {
                addCurrentTimeIndicator();
            }
            setupItems(onItemClickListener);

        } catch (ExecutionException | InterruptedException e) {
            // On a load failure the exception is recorded and the day is left with only its labels
            // and grid lines.
            CrashReporter.recordException(e);
        }
    }

    public void setDate(PreferencesStorage preferences, Calendar date, ItemClickListener onItemClickListener, LocaleManager localeManager) {
        // Cloned so later changes the caller makes to its Calendar do not move this view's day.
        this.date = (Calendar) date.clone();
        this.onItemClickListener = onItemClickListener;
        populate(preferences, localeManager);
    }
}
