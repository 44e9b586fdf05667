/*
 * Shows the all-day activities of one date in a RecyclerView whose height switches between a
 * collapsed size set by the number of activities and an expanded size limited by the space passed
 * to showDay. showDay stores the date and available height, and bindData then updates the date
 * labels, creates or refreshes the ActivityCalendarAdapter and calls updateHeader. updateHeader
 * sets the collapsed height and shows or hides the header and the more label. A press on the more
 * label expands or collapses the list with an animation and emits the new state through
 * AgendaFlows; while collapsed, NoScrollLayoutManager keeps the list from scrolling.
 */
package com.jalvolor.ui.activities.calendar.agenda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.relativedate.DateFormats;
import app.resources3.ResourceIds;
import app.theme.ColorRes;
import app.theme.ThemeExtensionsKt;
import app.util2.AppDimens;
import app.util2.LayoutIds;
import app.util2.ViewIds;

import com.jalvolor.JalvolorResourceIds;
import com.jalvolor.repositories.ActivityRepository;
import com.jalvolor.sharedpreferences.main.PreferencesStorage;
import com.jalvolor.ui.activities.calendar.ActivityCalendarAdapter;
import com.jalvolor.ui.activities.calendar.ViewAnimationHelper;
import com.jalvolor.util.DateFormatter;
import com.jalvolor.utils.LocaleManager;

import core.datetime.Clock2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AllDayPdActivitiesView extends LinearLayout implements AgendaView.OnCalendarExpandListener {

    /**
     * Pixel sizes of one row and of the gap between rows; every collapsed and expanded height is
     * built from them.
     */
    private final int itemHeight = getContext().getResources().getDimensionPixelSize(AppDimens.ALL_DAY_ITEM_HEIGHT);
    private final int itemSpacing = getContext().getResources().getDimensionPixelSize(AppDimens.ALL_DAY_ITEM_SPACING);


    /**
     * Space available for the expanded list, set by showDay and used only by getMaxExpandHeight.
     */
    private int availableHeight;

    private ActivityCalendarAdapter adapter;
    private RecyclerView recyclerView;
    private NoScrollLayoutManager layoutManager;
    private View headerView;
    private View backgroundView;
    private TextView dateTextView;
    private TextView dayTextView;
    private TextView moreTextView;

    private Calendar calendar;
    /**
     * Height chosen by updateHeader for the current count; expandIfCollapsed and collapse compare
     * the list's real height with it.
     */
    private int collapsedHeight;

    public AllDayPdActivitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    private void animateHeight(boolean expand, int from, int to) {
        // Scrolling is turned on only when expanding, and the list returns to its first row before
        // its height animates over the platform's medium duration.
        layoutManager.setScrollEnabled(expand);
        layoutManager.scrollToPosition(0);
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        ViewAnimationHelper.animateHeight(recyclerView, from, to, duration);
        ViewAnimationHelper.fadeView(moreTextView, 0.0f, duration);
    }

    private boolean expandIfCollapsed() {
        // Needs an exact match between the live height and the collapsed height before it expands.
        if (recyclerView.getHeight() == getAllDayActivitiesCollapsedHeight()) {
            animateHeight(true, getAllDayActivitiesCollapsedHeight(), getMaxExpandHeight());
            moreTextView.setText(
                    getContext().getResources().getText(
                            ResourceIds.SHOW_LESS_LABEL
                    ).toString()
            );
            AgendaFlows.INSTANCE.emitExpanded(true);
            return true;
        }
        return false;
    }

    private void expandToMaxHeight() {
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Sets the expanded height at once, with no animation and no AgendaFlows event; showDay
        // uses it when expand is true.
        layoutParams.height = getMaxExpandHeight();
        recyclerView.setLayoutParams(layoutParams);
        layoutManager.setScrollEnabled(true);
        moreTextView.setText(
                getContext().getResources().getText(
                        ResourceIds.SHOW_LESS_LABEL
                ).toString()
        );
    }

    private View inflateLayout(Context context) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                LayoutIds.ALL_DAY_ACTIVITIES, this, true
        );
    }

    private int getAllDayActivitiesCollapsedHeight() {
        return collapsedHeight;
    }

    /**
     * Get current date
     */
    private Calendar getDate() {
        // Falls back to the current local date until showDay has set one.
        if (calendar != null ) {
            return calendar;
        }
        return Clock2.now().getLocalCalendar();
    }

    /**
     * Calculate the height of the list when expanded
     */
    private int getMaxExpandHeight() {
        // For example, with 40 px rows, 4 px gaps and 6 activities the full height is 240 + 20 =
        // 260; with 150 px available, 150 / 44 = 3 rows fit, giving 120 + 8 = 128, and the smaller
        // value wins.
        int maxHeight = itemHeight * getNumberOfAllDayActivities()
                + itemSpacing * (getNumberOfAllDayActivities() - 1);
        //if required height is higher than height available then
        // partially show items
        int normalizedItemCount = availableHeight /
                (itemHeight + itemSpacing);

        int partialHeight = itemHeight * normalizedItemCount +
                itemSpacing * (normalizedItemCount - 1);

        // Clamped at 0 because when not even one row fits, normalizedItemCount is 0 and
        // partialHeight is minus one gap.
        return Math.max(0, Math.min(partialHeight, maxHeight));
    }

    /**
     * Number of all day activities
     */
    private int getNumberOfAllDayActivities() {
        // Before the first bindData there is no adapter, so the count reads as 0.
        if (adapter == null) {
            return 0;
        }

        return adapter.getItemCount();
    }

    private boolean onTouchHeader(View view, MotionEvent motionEvent) {

        // Acts only on the first press: it expands a collapsed list and otherwise collapses an
        // expanded one; returning true consumes the touch.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (expandIfCollapsed()) {
                return true;
            }
            return collapse();
        }
        return false;
    }

    /**
     * Change the appearance and visibility of UI elements
     * depending on the number of activities
     */
    private void updateHeader() {
        int moreHeight;

        // Collapsed height by count: 0 hides everything on a transparent background, 1 or 2 show
        // every row, and 3 or more show one row plus a more label that counts the rest, so 5
        // activities give a label with 4.
        switch (getNumberOfAllDayActivities()) {
            case 0:
                headerView.setVisibility(GONE);
                moreTextView.setVisibility(GONE);
                backgroundView.setBackgroundColor(ContextCompat.getColor(
                        getContext(),
                        android.R.color.transparent
                ));
                moreHeight = 0;
                break;
            case 1:
                headerView.setVisibility(VISIBLE);
                moreTextView.setVisibility(GONE);
                backgroundView.setBackgroundColor(
                        ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.ALL_DAY_BACKGROUND, new TypedValue(), true)
                );
                moreHeight = itemHeight;
                break;
            case 2:
                headerView.setVisibility(VISIBLE);
                moreTextView.setVisibility(GONE);
                backgroundView.setBackgroundColor(
                        ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.ALL_DAY_BACKGROUND, new TypedValue(), true)
                );
                moreHeight = itemHeight * 2 + itemSpacing;
                break;
            default:
                moreHeight = itemHeight;
                moreTextView.setText(
                        getResources().getString(
                                ResourceIds.MORE_ACTIVITIES_FORMAT,
                                getNumberOfAllDayActivities() - 1,
                                getContext().getResources().getText(
                                        ResourceIds.MORE_LABEL
                                )
                        )
                );

                headerView.setVisibility(VISIBLE);
                moreTextView.setVisibility(VISIBLE);
                backgroundView.setBackgroundColor(ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.ALL_DAY_BACKGROUND, new TypedValue(), true));
        }

        // Sets both the stored collapsed height and the live height, which drops any expanded
        // state and, through setViewHeight, turns scrolling off.
        setAllDayActivitiesCollapsedHeight(moreHeight);
        setViewHeight(recyclerView, moreHeight);
    }

    private void updateDateLabels(Calendar date, LocaleManager localeManager) {
        final DateFormatter dateFormatter = new DateFormatter(localeManager);
        dateTextView.setText(dateFormatter.formatUtcDayNumber(date));
        final SimpleDateFormat weekdayFormat = DateFormats.weekdayFormatFor(dateFormatter.getLocale());
        // The weekday formatter is fixed to UTC, so the weekday is read in UTC rather than the
        // device time zone.
        weekdayFormat.setTimeZone(Clock2.getInstance().getUtcTimeZone());
        dayTextView.setText(weekdayFormat.format(date.getTime()));
    }

    /**
     * Sets the height of the given view
     */
    private void setViewHeight(View view, int height) {
        // Assumes the list's layout params are MarginLayoutParams; every height change made
        // through here also turns scrolling off.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.height = height;
        view.setLayoutParams(marginLayoutParams);
        // disable scrolling
        layoutManager.setScrollEnabled(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // A touch listener rather than a click listener, so the toggle runs on the press itself.
        moreTextView.setOnTouchListener((view, motionEvent) -> onTouchHeader(view, motionEvent));
    }

    private void setAllDayActivitiesCollapsedHeight(int height) {
        this.collapsedHeight = height;
    }

    private void setup(Context context) {
        final View root = inflateLayout(context);

        headerView = root.findViewById(JalvolorResourceIds.ALL_DAY_HEADER);
        backgroundView = root.findViewById(JalvolorResourceIds.ALL_DAY_BACKGROUND);

        dateTextView = root.findViewById(ViewIds.DATE_LABEL);
        dayTextView = root.findViewById(ViewIds.DAY_LABEL);
        moreTextView = root.findViewById(ViewIds.MORE_TEXT);

        layoutManager = new NoScrollLayoutManager(context);
        recyclerView = root.findViewById(ViewIds.ACTIVITIES_RECYCLER);
        recyclerView.setLayoutManager(layoutManager);

        // Runs before any adapter exists, so the view starts with the header and more label hidden
        // and a zero-height list.
        updateHeader();
        setupTouchListener();
    }

    @Override
    public void onExpand() {
        // Collapses this list when the calendar expands.
        collapse();
    }

    public boolean collapse() {
        // Returns false, doing nothing, when the list is already at or below its collapsed height.
        if (recyclerView.getHeight() > getAllDayActivitiesCollapsedHeight()) {
            layoutManager.scrollToPosition(0);

            animateHeight(
                    false,
                    recyclerView.getHeight(),
                    getAllDayActivitiesCollapsedHeight()
            );

            // Puts back the more label text that expandIfCollapsed replaced.
            moreTextView.setText(
                    getResources().getString(
                            ResourceIds.MORE_ACTIVITIES_FORMAT,
                            getNumberOfAllDayActivities() - 1,
                            getContext().getResources().getText(
                                    ResourceIds.MORE_LABEL
                            )
                    )
            );
            AgendaFlows.INSTANCE.emitExpanded(false);
            return true;
        }
        return false;
    }

    public boolean hasNoActivities() {
        return getNumberOfAllDayActivities() == 0;
    }


    @SuppressLint("NotifyDataSetChanged")
    public void bindData(ActivityRepository activityRepository, PreferencesStorage preferences, LocaleManager localeManager) {

        // Reads calendar directly, so showDay is expected to have set it first.
        updateDateLabels(calendar, localeManager);

        // The adapter is created once with the date; later calls ask it to load the new date and
        // redraw every row.
        if (adapter == null) {
            adapter = new ActivityCalendarAdapter(
                    activityRepository,
                    getDate(),
                    preferences
            );
            recyclerView.setAdapter(adapter);
        } else {
            adapter.loadActivitiesForDate(calendar);
            adapter.notifyDataSetChanged();
        }

        // Run after binding so the collapsed height follows the new count.
        updateHeader();
    }

    public void showDay(ActivityRepository activityRepository, Calendar date, int availableHeight, boolean expand, PreferencesStorage preferences, LocaleManager localeManager) {
        // Copied so changes the caller later makes to its Calendar do not affect this view.
        calendar = (Calendar) date.clone();
        this.availableHeight = availableHeight;
        bindData(activityRepository, preferences, localeManager);
        // Applied after bindData, because its updateHeader resets the list to the collapsed
        // height.
        if (expand) {
            expandToMaxHeight();
        }
    }

    /**
     * LayoutManager whose scrolling can be switched off
     */
    private static class NoScrollLayoutManager extends LinearLayoutManager {

        /**
         * Starts enabled; setViewHeight and a collapsing animateHeight turn it off.
         */
        private boolean scrollEnabled = true;

        NoScrollLayoutManager(Context context) {
            super(context);
        }

        void setScrollEnabled(boolean scrollEnabled) {
            this.scrollEnabled = scrollEnabled;
        }

        @Override
        public boolean canScrollVertically() {
            // Returning false stops the RecyclerView from scrolling vertically even when its rows
            // overflow.
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
