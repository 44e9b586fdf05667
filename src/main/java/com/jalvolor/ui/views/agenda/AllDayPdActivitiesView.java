/*
 * Shows a collapsible header for a day's all-day activities: the date as title and subtitle above
 * a RecyclerView fed by ActivitiesAdapter. setDayData copies the date and available height, then
 * refresh binds the title, creates or updates the adapter and calls updateLayout, which sets the
 * collapsed list height from the item count. Touching the "more" text expands the list with an
 * animation up to the rows that fit in the available height, or collapses it back; scrolling is
 * unlocked only by expanding. When the calendar expands, the list collapses.
 */
package com.jalvolor.ui.views.agenda;

import resources.Dimens;
import resources.LayoutRes;
import resources.MenuIds;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolor.ViewIds;
import com.jalvolor.models.datetime.CurrentDateTime;
import com.jalvolor.repositories.ActivityRepository;
import com.jalvolor.ui.activities.calendar.ActivitiesAdapter;
import com.jalvolor.ui.activities.calendar.CalendarAnimations;
import com.jalvolor.util.LocaleHelper;

import dates.DateFormats;
import prefs.SessionPrefs;
import strings.StringRes;
import theme.ColorResources;
import theme.ThemeUtils;

import java.util.Calendar;

public class AllDayPdActivitiesView extends LinearLayout implements AgendaView.OnCalendarExpandListener {

    private Calendar date;
    private ActivitiesAdapter adapter;
    private int collapsedHeight;
    /**
     * Space given by setDayData; getMaxExpandHeight never grows the list past the whole rows that
     * fit into it.
     */
    private int availableHeight;
    private View moreContainer;
    private View background;
    private TextView titleText;
    private TextView subtitleText;
    private TextView moreText;
    private RecyclerView recyclerView;

    private ScrollLockLayoutManager layoutManager;
    /**
     * Row height and, below, the gap between rows; every list height here is computed from these
     * two rather than from measured rows.
     */
    private final int itemHeight = getContext().getResources().getDimensionPixelSize(Dimens.all_day_item_height);
    private final int itemSpacing = getContext().getResources().getDimensionPixelSize(Dimens.all_day_item_spacing);

    public AllDayPdActivitiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    /**
     * Linear layout manager that can be locked with {@link #setScrollEnabled(boolean)}.
     */
    private static class ScrollLockLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        ScrollLockLayoutManager(Context context) {
            super(context);
        }

        @SuppressWarnings("SameParameterValue") void setScrollEnabled(boolean flag) {
            scrollEnabled = flag;
        }

        /**
         * Returns false whenever scrolling is locked; otherwise the superclass decides.
         */
        @Override
        public boolean r() {
            return scrollEnabled && super.r();
        }
    }

    /**
     * Unlocks scrolling for an expand and locks it for a collapse, asks CalendarAnimations to
     * animate the list's height toward targetHeight over the platform's medium animation time, and
     * fades the "more" text to transparent in both cases.
     */
    private void animateHeight(boolean isExpand, final int deltaHeight, final int targetHeight) {
        layoutManager.setScrollEnabled(isExpand);
        layoutManager.C1(0);
        int duration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        CalendarAnimations.animateHeight(recyclerView, deltaHeight, targetHeight, duration);
        CalendarAnimations.fadeTo(moreText, 0.0f, duration);
    }

    /**
     * Expands only when the list's current height equals the collapsed height, and returns whether
     * it did so onHeaderTouch can fall back to collapsing.
     */
    private boolean expandIfCollapsed() {
        if (recyclerView.getHeight() == getAllDayActivitiesCollapsedHeight()) {
            animateHeight(true, getAllDayActivitiesCollapsedHeight(), getMaxExpandHeight());
            moreText.setText(getContext().getResources().getText(StringRes.all_day_expanded).toString());
            AgendaTracker.analytics.trackExpanded(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Jumps to the expanded height without animation, for a day shown already expanded; unlike
     * setViewHeight it unlocks scrolling.
     */
    private void expandToMax() {
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.height = getMaxExpandHeight();
        recyclerView.setLayoutParams(lp);
        layoutManager.setScrollEnabled(true);
        moreText.setText(getContext().getResources().getText(StringRes.all_day_expanded).toString());
    }

    private View inflateLayout(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so setup looks the children up on it.
        return inflater.inflate(LayoutRes.all_day_activities, this, true);
    }

    private int getAllDayActivitiesCollapsedHeight() {
        return collapsedHeight;
    }

    private Calendar getDate() {
        // Falls back to today's date until setDayData supplies one.
        if (date == null) {
            return CurrentDateTime.now().getDateCalendar();
        }
        return date;
    }

    /**
     * Expanded height is the smaller of the height of all rows and the height of the whole rows
     * that fit into availableHeight, never below 0. Example: 48 px rows, 8 px gaps and 5 items
     * give 5 × 48 + 4 × 8 = 272; with 200 px available, 200 / 56 = 3 rows give 3 × 48 + 2 × 8 =
     * 160, so 160. No items or no room gives −8, raised to 0.
     */
    private int getMaxExpandHeight() {
        int maxHeight = itemHeight * getNumberOfAllDayActivities() + itemSpacing * (getNumberOfAllDayActivities() - 1);
        int maxVisibleItems = availableHeight / (itemHeight + itemSpacing);
        int maxVisibleHeight = itemHeight * maxVisibleItems + itemSpacing * (maxVisibleItems - 1);
        return Math.max(0, Math.min(maxVisibleHeight, maxHeight));
    }

    private int getNumberOfAllDayActivities() {
        // 0 until refresh creates the adapter, so the updateLayout call in setup takes the empty
        // case.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private boolean onHeaderTouch(View view, MotionEvent event) {
        // Only the initial press toggles, and the touch is consumed only when a toggle happened.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return expandIfCollapsed() || collapseIfExpanded();
        }
        return false;
    }

    /**
     *  Calculates the recyclerview height manually from the number of items.
     *  ATTENTION: Could have issues if the number of lines in the title will increase
     */
    private void updateLayout() {
        // Collapsed height by count: none hides the more container and text, makes the background
        // transparent and uses height 0; one or two show every row; three or more show one row
        // plus a "more" text built from the count minus one, so 4 items show one row and 3. The
        // result becomes both the stored collapsed height and the list's height.
        int newHeight = 0;
        switch (getNumberOfAllDayActivities()) {
            case 0:
                moreContainer.setVisibility(GONE);
                moreText.setVisibility(GONE);
                background.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                break;
            case 1:
                newHeight = itemHeight;
                moreContainer.setVisibility(VISIBLE);
                moreText.setVisibility(GONE);
                background.setBackgroundColor(ThemeUtils.resolveColor(getContext(), ColorResources.all_day_background_color, new TypedValue(), true));
                break;
            case 2:
                newHeight = 2 * itemHeight + itemSpacing;
                moreContainer.setVisibility(VISIBLE);
                moreText.setVisibility(GONE);
                background.setBackgroundColor(ThemeUtils.resolveColor(getContext(), ColorResources.all_day_background_color, new TypedValue(), true));
                break;
            default:
                newHeight = itemHeight;
                moreText.setText(getResources().getString(StringRes.all_day_more_format,
                        getNumberOfAllDayActivities() - 1,
                        getContext().getResources().getText(StringRes.all_day_more_suffix)));
                moreContainer.setVisibility(VISIBLE);
                moreText.setVisibility(VISIBLE);
                background.setBackgroundColor(ThemeUtils.resolveColor(getContext(), ColorResources.all_day_background_color, new TypedValue(), true));
                break;
        }

        setAllDayActivitiesCollapsedHeight(newHeight);
        setViewHeight(recyclerView, newHeight);
    }

    private void bindTitle(@NonNull Calendar date, SessionPrefs prefs) {
        LocaleHelper localeHelper = new LocaleHelper(prefs);
        titleText.setText(localeHelper.formatTitle(date));
        subtitleText.setText(DateFormats.getFormat(localeHelper.getLocale()).format(date.getTime()));
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        // Every height change through here locks scrolling, so a collapsed list cannot be
        // scrolled; only expanding unlocks it.
        layoutManager.setScrollEnabled(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupHeaderTouch() {
        // Only the "more" text carries the toggle, and updateLayout shows it only for three or
        // more items.
        moreText.setOnTouchListener((view, event) -> onHeaderTouch(view, event));
    }

    private void setAllDayActivitiesCollapsedHeight(int collapsedHeight) {
        this.collapsedHeight = collapsedHeight;
    }

    private void setup(Context context) {
        View view = inflateLayout(context);
        moreContainer = view.findViewById(ViewIds.all_day_more_container);
        background = view.findViewById(ViewIds.all_day_background);
        titleText = view.findViewById(MenuIds.all_day_title);
        subtitleText = view.findViewById(MenuIds.all_day_subtitle);
        moreText = view.findViewById(MenuIds.all_day_more);
        // The layout manager must exist before updateLayout runs, since setViewHeight calls
        // setScrollEnabled on it.
        layoutManager = new ScrollLockLayoutManager(context);
        recyclerView = view.findViewById(MenuIds.all_day_list);
        recyclerView.setLayoutManager(layoutManager);
        updateLayout();
        setupHeaderTouch();
    }

    @Override
    public void onCalendarExpand() {
        collapseIfExpanded();
    }

    /**
     * Animates back to the collapsed height whenever the list is taller, restores the "more" text
     * with the count minus one, and returns whether it acted; onCalendarExpand calls it too.
     */
    public boolean collapseIfExpanded() {
        int collapsedHeight = getAllDayActivitiesCollapsedHeight();
        if (recyclerView.getHeight() > collapsedHeight) {
            layoutManager.C1(0);
            animateHeight(false, recyclerView.getHeight(), collapsedHeight);
            moreText.setText(getResources().getString(StringRes.all_day_more_format,
                    getNumberOfAllDayActivities() - 1,
                    getContext().getResources().getText(StringRes.all_day_more_suffix)));
            AgendaTracker.analytics.trackExpanded(false);
            return true;
        } else {
            return false;
        }
    }

    public boolean isEmpty() {
        return getNumberOfAllDayActivities() == 0;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh(@NonNull ActivityRepository repository, SessionPrefs prefs) {
        bindTitle(this.date, prefs);
        if (adapter == null) {
            adapter = new ActivitiesAdapter(repository, getDate(), prefs);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setDate(date);
            adapter.notifyDataSetChanged();
        }
        updateLayout();
    }

    /**
     * @param date day to be shown
     * @param availableHeight available height between window top and calendar top
     */
    public void setDayData(@NonNull ActivityRepository repository, @NonNull Calendar date, int availableHeight, boolean isExpanded, SessionPrefs prefs) {
        // Copies the date so the caller's Calendar can change without affecting this view;
        // availableHeight is stored before refresh and expandToMax, which read it through
        // getMaxExpandHeight.
        this.date = (Calendar) date.clone();
        this.availableHeight = availableHeight;
        refresh(repository, prefs);
        if (isExpanded) {
            expandToMax();
        }
    }
}
