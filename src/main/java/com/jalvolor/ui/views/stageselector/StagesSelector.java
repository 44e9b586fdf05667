/*
 * Swipeable picker for a deal's pipeline stage. It combines a ViewPager with one StagePage
 * fragment per stage, a PagerTitleStrip naming the previous, current and next stage, and a
 * SelectedStagesIndicator. setDealStages finds the deal's stage by id and passes the list to
 * setStages, which rebuilds the pages, sets up the indicator and scrolls after layout. It then
 * picks the green or red scheme from the deal status. Page changes update currentStage and the
 * 1-based indicator. The side titles scroll one page when tapped, and their touch areas are
 * enlarged vertically through a shared composite touch delegate. The views are wired only outside
 * edit mode, and the context must be a FragmentActivity.
 */
package com.jalvolor.ui.views.stageselector;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import at.ScrollHaptics;

import com.jalvolor.R;
import com.jalvolor.models.DealStatus;
import com.jalvolor.ui.views.other.SelectedStagesIndicator;
import com.jalvolor.util.ViewUtils;

import hh.ErrorLogger;

import hk.PipelineStage;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sr.StagePage;

import xr.ThemeUtils;

/**
 * Horizontally scrolling pipeline stage selector.
 */
public class StagesSelector extends LinearLayout {

    final static String TAG = StagesSelector.class.getSimpleName();

    private ViewGroup mainLayout;

    private FrameLayout gradientContainer;
    private PagerTitleStrip titleStrip;
    private ImageView pickerArrow;
    /**
     * One delegate is shared by both side titles and installed on their parent. It is emptied and
     * refilled on every scroll state change.
     */
    private CompositeTouchDelegate stageTouchDelegate;
    /**
     * Stage models in page order. Page titles and getCurrentDealStage read from this list, so it
     * must line up with the adapter's pages.
     */
    private List<PipelineStage> stages = new ArrayList<>();
    private SelectedStagesIndicator stageIndicator;
    private ViewPager pager;
    private StagesPagerAdapter pagerAdapter;
    /**
     * Index of the current stage
     */
    private int currentStage;

    /**
     * Current coloring scheme: 1 -- green, 2 -- red.
     */
    private int currentColoringScheme = 1;

    public StagesSelector(final Context context,
                          final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        final View rootView = inflateLayout(context);

        // Layout previews stop here: the pager needs a FragmentActivity's fragment manager, so in
        // edit mode the child view fields stay null.
        if (isInEditMode()) {
            return;
        }

        initViews(context, rootView);
    }

    /**
     * Field initializers run right after super() and before the constructor body, so this listener
     * exists by the time initViews registers it.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position,
                                   final float positionOffset,
                                   final int positionOffsetPixels) {
            // Adjust the title views in the strip below the ViewPager and assign the click
            // listeners that will scroll to the left/right.
            for (int i = 0; i < titleStrip.getChildCount(); i++) {
                // Child 0 of the strip is the previous title and child 2 the next; any other
                // index, including the current title at 1, takes the default branch.
                if (titleStrip.getChildAt(i) instanceof TextView) {
                    TextView childView = (TextView) titleStrip.getChildAt(i);
                    // Middle ellipsis keeps both the start and the end of a long stage name
                    // visible.
                    childView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

                    switch (i) {
                        case 0:
                            childView.setTypeface(null, Typeface.NORMAL);
                            childView.setFocusable(true);

                            // The side titles become tap targets that move one page, in addition
                            // to swiping.
                            childView.setOnClickListener(this::scrollPrevious);
                            break;

                        case 2:
                            childView.setFocusable(true);

                            childView.setOnClickListener(this::scrollNext);
                            break;

                        default:
                            // Middle stage title: bold and limited in width.
                            childView.setTypeface(null, Typeface.BOLD);
                            // Re-measured here as well as in onMeasure, because scrolling lays the
                            // strip out again.
                            measureTitle(childView);
                            break;
                    }
                }
            }
        }

        @Override
        public void onPageSelected(final int position) {
            currentStage = position;
            // The indicator counts from 1 while the pager counts from 0, so page 2 selects
            // indicator stage 3.
            selectStage(position + 1);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // The haptic fires when scrolling settles, not on every state change.
                ScrollHaptics.performHaptic(getContext());
            }
            // The old delegates hold hit rects from the previous layout, so they are dropped and
            // rebuilt from fresh posts on each state change.
            stageTouchDelegate.clearDelegates();
            updateTouchDelegates();
        }

        private void scrollNext(final View view) {
            if (pager != null) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }

        private void scrollPrevious(final View view) {
            if (pager != null) {
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        }
    };

    /**
     * Posting defers the expansion until after the strip's pending layout, when the hit rects are
     * current. Both expanders add to the same composite.
     */
    private void updateTouchDelegates() {
        final View previousStageView = titleStrip.getChildAt(0);
        final View nextStageView = titleStrip.getChildAt(2);

        titleStrip.post(new TouchAreaExpander(previousStageView, stageTouchDelegate));
        titleStrip.post(new TouchAreaExpander(nextStageView, stageTouchDelegate));
    }

    private void selectStage(int stage) {
        stageIndicator.setSelectedStageAndClearLayout(stage);
    }

    private View inflateLayout(final Context context) {
        return LayoutInflater.from(context).inflate(R.layout.stage_selector, this, true);
    }

    /**
     * Jumps, without animation, to a neighboring page and then to the target. With two or more
     * stages the pager therefore passes through another page before settling. With 5 stages, stage
     * 2 goes to 3 and then 2. The last stage, 4, fails the check (5 > 5) and goes to 3 and then 4.
     * Negative stages are ignored.
     */
    private void scrollToStage(final int stage) {
        if (pager != null) {
            if (stage >= 0) {
                if (stages.size() > (stage + 1)) {
                    pager.setCurrentItem(stage + 1, false);
                } else {
                    pager.setCurrentItem(stage - 1, false);
                }
                pager.setCurrentItem(stage, false);
            }
        }
    }

    /**
     * Caps a title at half the strip's width only when it is wider. For a 400px strip, a 260px
     * title is measured again with at most 200px, while a 180px title is left alone.
     */
    private void measureTitle(final TextView childView) {
        final int cutoff = titleStrip.getWidth();
        final int height = titleStrip.getHeight();
        final int textWidth = childView.getWidth();

        if (textWidth > cutoff / 2) {
            childView.measure(
                    MeasureSpec.makeMeasureSpec(cutoff / 2, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    private void initViews(final Context context, final View rootView) {

        final int currentStageMargin = getResources().getDimensionPixelSize(R.dimen.dimen6);
        // The cast requires the hosting context to be a FragmentActivity; its support fragment
        // manager backs the pager adapter.
        final FragmentActivity ctx = (FragmentActivity) context;

        stageIndicator = rootView.findViewById(R.id.stageIndicator);
        mainLayout = rootView.findViewById(R.id.stageSelectorMainLayout);
        pager = rootView.findViewById(R.id.stageSelectorPager);
        pickerArrow = rootView.findViewById(R.id.stageSelectorPickerArrow);
        pagerAdapter = new StagesPagerAdapter(ctx.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        titleStrip = rootView.findViewById(R.id.pagerTitleStrip);
        titleStrip.setTextSpacing(currentStageMargin);
        titleStrip.setNonPrimaryAlpha(.5f);

        stageTouchDelegate = new CompositeTouchDelegate(context);
        // Runs before any titles exist. The posted expanders act after the first layout.
        updateTouchDelegates();

        gradientContainer = rootView.findViewById(R.id.gradientContainer);
        // The green gradient is set directly because setColoringScheme(1) below returns early:
        // currentColoringScheme already starts at 1.
        gradientContainer.setForeground(ContextCompat.getDrawable(context, R.drawable.shape_gradient_green));

        pager.addOnPageChangeListener(pageChangeListener);

        // initialize to green
        setColoringScheme(1);
    }

    /**
     * Returns the currently selected stage object
     * or null if no stages were set yet or when reference is broken
     */
    public PipelineStage getCurrentDealStage() {
        try {
            // Reads the pager's current item, not the currentStage field. An unset pager or an
            // out-of-range item gives null, and any unexpected exception is logged and also gives
            // null.
            if (pager == null || stages.size() <= pager.getCurrentItem()) {
                return null;
            }
            return stages.get(pager.getCurrentItem());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Returns the index of the current stage
     */
    public int getCurrentStage() {
        // Set by setStages and by page selection; it is 0-based.
        return currentStage;
    }

    public List<PipelineStage> getStages() {
        // Returns the same list instance that was given to setStages.
        return stages;
    }

    /**
     * Sets the stages in correct order and sets the current stage position, also selects that stage
     * in the pager header
     */
    public void setStages(List<PipelineStage> stages, int currentStagePosition) {
        // A null list is ignored and the previous stages stay. An empty list leaves the pager with
        // no pages.
        if (stages == null) {
            return;
        }

        this.stages = stages;
        this.currentStage = currentStagePosition;

        // One fresh StagePage per stage. Titles come from the stages list via getPageTitle, so the
        // page count and the stage count stay equal.
        final List<StagePage> pages = new ArrayList<>(stages.size());
        for (int i = 0; i < stages.size(); i++) {
            pages.add(StagePage.newInstance());
        }

        if (pagerAdapter != null) {
            pagerAdapter.setPages(pages);
        }

        if (currentColoringScheme == 1) {
            // The indicator takes a 1-based current stage and the total, so position 2 of 6 passes
            // (3, 6). The colors follow whichever scheme is active at this moment.
            stageIndicator.setStages(currentStagePosition + 1, stages.size(), R.attr.Green16, R.attr.Green32, R.attr.Green88);
        } else {
            stageIndicator.setStages(currentStagePosition + 1, stages.size(), R.attr.Red16, R.attr.Red32, R.attr.Red88);
        }

        // Scrolling waits for layout so the pager has a size and its new pages.
        ViewUtils.runAfterLayout(this, () -> scrollToStage(currentStagePosition));
    }

    /**
     * Sets the stages (an ordered series of {@link PipelineStage}s) and selects the stage with the
     * given ID, if present. Colors the selector according to the deal status.
     *
     * @param stageId the stage ID of the stage currently selected
     * @param stages  Ordered list of the {@link PipelineStage}s
     */
    public void setDealStages(Long stageId,
                              DealStatus status,
                              List<PipelineStage> stages) {

        // The search runs from the end, so when ids repeat the last match wins. With no match,
        // setStages is not called and the previous stages remain.
        if (!stages.isEmpty()) {
            for (int i = stages.size() - 1; i >= 0; i--) {
                final PipelineStage stage = stages.get(i);
                if (stage != null && stage.getId() != null && Objects.equals(stage.getId(),
                        stageId)) {
                    setStages(stages, i);
                    break;
                }
            }
        }

        // OPEN and WON give green. Every other status, including null, gives red. Because this
        // runs after setStages, the indicator first gets the old scheme's colors and is recolored
        // only if the scheme changes.
        if (status == DealStatus.OPEN || status == DealStatus.WON) {
            setColoringScheme(1);
        } else {
            setColoringScheme(2);
        }

        // forceLayout only marks the strip to be laid out on the next pass; it does not request
        // one.
        titleStrip.forceLayout();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (titleStrip == null) {
            return;
        }

        // Child 1 is the current title. It is capped after the normal measure, so it never takes
        // more than half the strip.
        TextView selectedStageLabelView = (TextView) titleStrip.getChildAt(1);

        measureTitle(selectedStageLabelView);
    }

    /**
     * Sets the color scheme matching the deal's status: green or red.
     *
     * @param coloringScheme 1 for green, 2 for red.
     */
    public final void setColoringScheme(int coloringScheme) {
        // This local TAG shadows the field and adds the method name.
        final String TAG = StagesSelector.TAG + ".setColoringScheme()";

        // A repeated request is logged and skipped, so the views change only on a real switch.
        if (currentColoringScheme == coloringScheme) {
            Log.d(TAG, String.format("No changes to the current coloring scheme %s will be made.",
                    (currentColoringScheme == 1) ? "GREEN" : (currentColoringScheme == 2) ? "RED" : "_UNKNOWN_"));
            return;
        }

        // Values other than 1 and 2 match neither branch and change nothing, not even
        // currentColoringScheme.
        if (coloringScheme == 1) {
            Log.d(TAG, "Green coloring scheme requested.");
            currentColoringScheme = coloringScheme;

            TypedValue resolvedGreen16Attr = new TypedValue();
            mainLayout.setBackgroundColor(
                    ThemeUtils.resolveColor(getContext(), R.attr.Green16, resolvedGreen16Attr, true));

            // Each scheme sets its own arrow image resource id.
            pickerArrow.setImageResource(2131231395);

            gradientContainer.setForeground(ContextCompat.getDrawable(getContext(),
                    R.drawable.shape_gradient_green));

            // The indicator's colors are resolved again so that stages already shown match the new
            // scheme.
            stageIndicator.resolveColors(R.attr.Green16, R.attr.Green32, R.attr.Green88);

        } else if (coloringScheme == 2) {
            Log.d(TAG, "Red coloring scheme requested.");
            currentColoringScheme = coloringScheme;

            TypedValue resolvedRed16Attr = new TypedValue();
            mainLayout.setBackgroundColor(
                    ThemeUtils.resolveColor(getContext(), R.attr.Red16, resolvedRed16Attr, true));

            pickerArrow.setImageResource(2131231396);

            gradientContainer.setForeground(ContextCompat.getDrawable(getContext(),
                    R.drawable.shape_gradient_red));

            stageIndicator.resolveColors(R.attr.Red16, R.attr.Red32, R.attr.Red88);
        }
    }

    /**
     * Fragment adapter over the pages list; page titles are read from the enclosing selector's
     * stages.
     */
    private class StagesPagerAdapter extends FragmentPagerAdapter {

        private List<StagePage> pages = new ArrayList<>();

        StagesPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public StagePage getItem(final int stageIndex) {
            // No bounds check is needed: getCount is pages.size(), so the pager asks only for
            // valid indices.
            return pages.get(stageIndex);
        }

        public void setPages(List<StagePage> pages) {
            this.pages = pages;
            // notifyDataSetChanged makes the pager query the count and titles again.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(final int stageIndex) {
            // Returns an empty title whenever pages outnumber stages.
            if (stageIndex >= stages.size()) {
                return "";
            }

            return stages.get(stageIndex).getName();
        }
    }

    /**
     * Runnable posted to the title strip. It enlarges the target's hit rect vertically, adds that
     * area to the shared composite, and installs the composite on the target's parent.
     */
    private static class TouchAreaExpander implements Runnable {

        private final CompositeTouchDelegate delegateHolder;
        private View targetView = null;

        TouchAreaExpander(View targetView, CompositeTouchDelegate delegateHolder) {
            this.targetView = targetView;
            this.delegateHolder = delegateHolder;
        }

        @Override
        public void run() {
            // Yes, this is the parent of the target view.
            final View parent = (View) targetView.getParent();
            if (parent == null) {
                return;
            }

            final Rect touchableBounds = new Rect();
            targetView.getHitRect(touchableBounds);
            // Example: with a parent 48px tall, a hit rect from 10 to 38 becomes -14 to 62. The
            // width is unchanged.
            touchableBounds.top -= parent.getHeight() / 2;
            touchableBounds.bottom += parent.getHeight() / 2;

            final TouchDelegate delegate = new TouchDelegate(touchableBounds, targetView);
            delegateHolder.addDelegate(delegate);

            // A view holds only one TouchDelegate, so the composite is installed instead of the
            // single delegate. Later runs set the same instance again.
            parent.setTouchDelegate(delegateHolder);
        }
    }

    /**
     * TouchDelegate that passes each event to several delegates, so one parent can enlarge more
     * than one child.
     */
    private static class CompositeTouchDelegate extends TouchDelegate {

        private final List<TouchDelegate> delegates = new ArrayList<>();

        public CompositeTouchDelegate(Context context) {
            // The empty bounds and the throwaway View only satisfy the superclass constructor.
            // onTouchEvent is overridden, so the base class never uses them.
            this(new Rect(), new View(context));
        }

        public CompositeTouchDelegate(Rect bounds, View delegateView) {
            super(bounds, delegateView);
        }

        public void addDelegate(TouchDelegate delegate) {
            delegates.add(delegate);
        }

        public void clearDelegates() {
            if (!delegates.isEmpty()) {
                delegates.clear();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            boolean res = false;
            for (TouchDelegate delegate : delegates) {
                // A TouchDelegate may move the event's location onto its own view, so the original
                // coordinates are restored before every delegate.
                event.setLocation(x, y);
                // The delegate is called before ||, so every delegate sees the event even after
                // another has handled it. The result is true if any of them handled it.
                res = delegate.onTouchEvent(event) || res;
            }
            return res;
        }
    }
}
