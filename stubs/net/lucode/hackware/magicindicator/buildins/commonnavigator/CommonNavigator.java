// Stand-in for net.lucode.hackware.magicindicator (CommonNavigator, no registry serves it): a row of
// tabs, one per page, from its adapter, with a line under the tab of the current page that follows the
// pager's scroll. Written from the app's calls: new CommonNavigator(context), setAdapter/getAdapter,
// setAdjustMode/isAdjustMode, and MagicIndicator.setNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Unlike the library's navigator, which shows the indicator its adapter's getIndicator returns,
 * this one draws its own line, 2dp high in the theme's accent color or dark gray.
 */
public class CommonNavigator extends FrameLayout {

    private final TitleContainer titleContainer;
    private CommonNavigatorAdapter adapter;
    /** In adjust mode the tabs share the width; otherwise each takes its own width and the row scrolls. */
    private boolean adjustMode;
    private int selectedIndex;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new TitleContainer(context);
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Tabs are rebuilt only here and in setAdjustMode; the library's navigator also rebuilds
        // when its adapter calls notifyDataSetChanged, which this stub's adapter does not have.
        rebuild();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        rebuild();
    }

    /** Moves the line between the tab of position and the next one as the pager scrolls. */
    public void onPageScrolled(int position, float positionOffset) {
        titleContainer.moveIndicator(position, positionOffset);
    }

    public void onPageSelected(int position) {
        selectedIndex = position;
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            // The library calls onSelected or onDeselected on its title views; this stub only sets
            // each view's selected state.
            titleContainer.getChildAt(i).setSelected(i == position);
        }
        titleContainer.moveIndicator(position, 0f);
        View tab = titleContainer.getChildAt(position);
        if (!adjustMode && tab != null) {
            tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()));
        }
    }

    private void rebuild() {
        removeAllViews();
        titleContainer.removeAllViews();
        if (titleContainer.getParent() != null) {
            ((ViewGroup) titleContainer.getParent()).removeView(titleContainer);
        }
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
        }
        if (adjustMode) {
            addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            HorizontalScrollView scroller = new HorizontalScrollView(getContext());
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.addView(titleContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            onPageSelected(Math.min(selectedIndex, count - 1));
        }
    }

    /** The row of tabs; it draws the line under the current tab, so the line scrolls with the row. */
    private static final class TitleContainer extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float lineHeight;
        private int position;
        private float positionOffset;

        TitleContainer(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
            TypedValue accent = new TypedValue();
            boolean resolved = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
            paint.setColor(resolved && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT
                    ? accent.data : Color.DKGRAY);
        }

        void moveIndicator(int position, float positionOffset) {
            this.position = position;
            this.positionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View current = getChildAt(position);
            if (current == null) {
                return;
            }
            View next = getChildAt(position + 1);
            float left = current.getLeft();
            float right = current.getRight();
            if (next != null && positionOffset > 0f) {
                left += (next.getLeft() - left) * positionOffset;
                right += (next.getRight() - right) * positionOffset;
            }
            canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
        }
    }
}
