package com.jalvolor.ui.activities.emailreader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import drawer.BaseDrawerLayout;
import app.theme.ColorRes;
import app.theme.ThemeExtensionsKt;
import app.util2.AppDimens;

import com.jalvolor.JalvolorResourceIds;
import com.jalvolor.JalvolorResourceIdsExtra;
import com.jalvolor.util.DrawableTintUtils;

/**
 * LEGACY
 *
 * use those two methods to perform drawer open/close:
 * {@link #open()}
 * {@link #close()}
 * <p>
 * and this one to configure the drawer
 *
 * {@link #setActions(DrawerActions, boolean...)} to customize drawer actions
 */
@Deprecated
public class SideDrawer extends BaseDrawerLayout {

    /**
     * Gravity that will notify high framework that this drawer is going to appear from the end side
     */
    private final int gravity = 8388613;
    private final View drawerContent;
    private final View drawerContainer;


    /**
     * This method will construct the drawer view with drawer header and search shown. The drawer content is
     * inflated from customDrawerStubRes and is available through {@link #getDrawerContentView()}
     *
     * @param context             of the parent drawer layout
     * @param inflater            could be obtained by calling getLayoutInflater()
     * @param contentView         main content view placed next to the drawer
     * @param customDrawerStubRes a reference to a layout that will serve as main drawer content
     */
    public SideDrawer(Context context, LayoutInflater inflater, View contentView, int customDrawerStubRes) {
        // By default the search view is shown and no actions are bound.
        this(context, inflater, contentView, customDrawerStubRes, true, false);
    }
    /**
     * This method will construct the drawer view with drawer header. The drawer content is
     * inflated from customDrawerStubRes and is available through {@link #getDrawerContentView()}
     *
     * @param context             of the parent drawer layout
     * @param inflater            could be obtained by calling getLayoutInflater()
     * @param contentView         main content view placed next to the drawer
     * @param customDrawerStubRes a reference to a layout that will serve as main drawer content
     * @param showSearch          - whether Drawer should show SearchView
     * @param hasActions          - whether Drawer should have actions
     */
    public SideDrawer(@NonNull Context context, @NonNull LayoutInflater inflater, @NonNull View contentView, int customDrawerStubRes, boolean showSearch, boolean hasActions) {
        super(context);

        // The container is inflated without a parent. Its layout params are replaced below so its
        // width comes from the `sideDrawerWidth` dimension.
        drawerContainer = inflater.inflate(JalvolorResourceIdsExtra.sideDrawer, null);
        tintCloseIcon(drawerContainer);

        int widthSpec = getDrawableWidthInPixels();
        BaseDrawerLayout.DrawerParams paramsWithCorrectSize = new BaseDrawerLayout.DrawerParams(widthSpec, ViewGroup.LayoutParams.MATCH_PARENT);
        // `open()` and `close()` use this same gravity, so they act on this container.
        paramsWithCorrectSize.gravity = gravity;
        drawerContainer.setLayoutParams(paramsWithCorrectSize);
        // Being clickable, the drawer consumes touches so they do not reach the content
        // underneath.
        drawerContainer.setClickable(true);
        drawerContainer.findViewById(JalvolorResourceIds.drawerSearch).setVisibility(showSearch ? View.VISIBLE : View.GONE);

        ViewStub stub = drawerContainer.findViewById(JalvolorResourceIds.drawerContentStub);
        // With search hidden, the stub's bottom margin is cleared and the other margins are kept.
        if (!showSearch &&  stub.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stub.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
        }
        // The layout must be set before `inflate()`. A ViewStub inflates only once, and the
        // returned view becomes the drawer content.
        stub.setLayoutResource(customDrawerStubRes);
        drawerContent = stub.inflate();

        // The content is added first and the drawer second, so the drawer is drawn above the
        // content.
        addView(contentView);
        addView(drawerContainer);

        if (hasActions) {
            // With null actions the first and second buttons only close the drawer. The close
            // button also just closes it.
            setActions(null);
        }
    }

    /**
     * Null actions always close the drawer. Otherwise it closes only when `shouldCloseOnFirst()`
     * says so, and no action runs here.
     */
    private void onFirstButtonClicked(@Nullable final DrawerActions actions, View v) {
        if (actions == null) {
            close();
            return;
        }
        if (actions.shouldCloseOnFirst()) {
            close();
        }
    }

    private void onSecondButtonClicked(@Nullable final DrawerActions actions, View v) {
        if (actions == null) {
            close();
            return;
        }
        if (actions.shouldCloseOnSecond()) {
            close();
        }
    }

    /**
     * The drawer starts closing before `performAction()` runs.
     */
    private void onThirdButtonClicked(@Nullable final DrawerActions actions, View v) {
        close();
        if (actions == null) {
            return;
        }
        actions.performAction();
    }

    private void bindFirstButton(View rootView, DrawerActions actions) {
        if (rootView == null) {
            return;
        }
        // The first button may be absent from the layout, in which case it gets no listener.
        if (rootView.findViewById(JalvolorResourceIds.drawerFirstButton) == null) {
            return;
        }

        rootView.findViewById(JalvolorResourceIds.drawerFirstButton).setOnClickListener((v) -> onFirstButtonClicked(actions, v));
    }

    private void bindSecondButton(View rootView, DrawerActions actions) {
        if (rootView == null) {
            return;
        }

        rootView.findViewById(JalvolorResourceIds.drawerSecondButton).setOnClickListener((v) -> onSecondButtonClicked(actions, v));
    }

    private int getDrawableWidthInPixels() {
        return getResources().getDimensionPixelSize(AppDimens.sideDrawerWidth);
    }

    /**
     * When closing is not enabled, a listener is added that calls `performAction()` on every
     * drawer close. It is added even when `rootView` is null. Each such `setActions()` call adds
     * one more listener, and listeners accumulate.
     */
    private void bindThirdButton(View rootView, DrawerActions actions, Boolean enableClosing) {
        boolean shouldReturn = rootView == null;
        if (!enableClosing) {
            addDrawerListener(new BaseDrawerLayout.DrawerListenerAdapter() {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    if (actions == null) {
                        return;
                    }
                    actions.performAction();
                }
            });
        }
        if (shouldReturn) {
            return;
        }
        rootView.findViewById(JalvolorResourceIds.drawerCloseButton).setOnClickListener((v) -> onThirdButtonClicked(enableClosing ? actions : null, v));
    }

    private void tintCloseIcon(View drawerContent) {
        View view = drawerContent.findViewById(JalvolorResourceIds.drawerCloseButton);
        if (view == null) {
            return;
        }
        if (view instanceof ImageButton) {
            ImageButton btn =  (ImageButton) view;
            Drawable dr = btn.getDrawable();
            // The close icon is tinted with the `drawerIconTint` theme attribute resolved from
            // this context.
            dr = DrawableTintUtils.getTintedDrawable(dr, ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.drawerIconTint, new TypedValue(), true));
            btn.setImageDrawable(dr);
        }
    }

    public void close() {
        closeDrawer(gravity);
    }

    public void open() {
        openDrawer(gravity);
    }


    public View getDrawerContentView() {
        return drawerContent;
    }

    /**
     * attach custom set of actions to the three drawer buttons
     *
     * @param actions  to be performed on each of them
     * @param showSave
     */
    public void setActions(DrawerActions actions, boolean... showSave) {
        // Only the first vararg is read, and none given means false.
        boolean shouldShowSave = showSave.length >= 1 && showSave[0];
        bindSecondButton(drawerContainer, actions);
        bindThirdButton(drawerContainer, actions, shouldShowSave);
        bindFirstButton(drawerContainer, actions);
    }

    /**
     * Hooks for the three drawer buttons: whether the first and second close the drawer, and the
     * action the close button runs.
     */
    public abstract static class DrawerActions {
        public abstract boolean shouldCloseOnFirst();

        public abstract boolean shouldCloseOnSecond();

        public abstract void performAction();
    }
}
