/*
 * Tints an image view's foreground drawable and background with colours read from XML attributes
 * or set in code. The image tint defaults to a theme-resolved colour and the background tint to
 * transparent. Two flags record whether the current drawable and background are already tinted,
 * and each apply method swaps in a tinted copy only when its flag is clear and a drawable exists.
 * Setters clear the matching flag and reapply at once, and requestLayout retries both.
 */
package com.jalvolor.base.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import styles.StyleableAttrs;

import com.jalvolor.util.DrawableTintUtils;

import app.theme.ColorRes;
import app.theme.ThemeExtensionsKt;

public class ColoredImageView extends AppCompatImageView {

    protected int tintColor;
    protected int backgroundTintColor;

    private boolean imageTintApplied;
    private boolean backgroundTintApplied;

    public ColoredImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // XML attributes read below override this theme-derived default.
        this.tintColor = ThemeExtensionsKt.resolveIntAttr(getContext(), ColorRes.defaultImageTint, new TypedValue(), true);
        this.backgroundTintColor = Color.TRANSPARENT;

        // Cleared flags let the next setter or requestLayout tint whatever image and background
        // the view then holds.
        this.imageTintApplied = false;
        this.backgroundTintApplied = false;

        readAttributes(context, attrs);
    }

    private void applyTints() {
        applyImageTint();
        applyBackgroundTint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // There is no default style attribute or resource, so absent attributes fall back to the
        // current field values.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.coloredImageView, 0, 0);

        try {
            tintColor = a.getColor(StyleableAttrs.coloredImageViewTint, tintColor);
            backgroundTintColor = a.getColor(StyleableAttrs.coloredImageViewBackgroundTint, backgroundTintColor);
        } finally {
            // Recycling in finally releases the TypedArray even if getColor throws.
            a.recycle();
        }
    }

    private void applyBackgroundTint() {
        boolean backgroundExists = getBackground() != null;

        // The flag stops repeated requestLayout calls from retinting; with no background it stays
        // clear so a later one is tinted.
        if (!backgroundTintApplied && backgroundExists) {
            super.setBackground(DrawableTintUtils.getTintedDrawable(getBackground(), backgroundTintColor));
            backgroundTintApplied = true;
        }
    }

    private void applyImageTint() {
        boolean drawableExists = getDrawable() != null;

        if (!imageTintApplied && drawableExists) {
            // Uses super to bypass this class's override, which would clear the flag and recurse
            // back here.
            super.setImageDrawable(DrawableTintUtils.getTintedDrawable(getDrawable(), tintColor));
            imageTintApplied = true;
        }
    }

    @Override
    public void requestLayout() {
        // Tints first so any drawable that appeared while its flag was clear is tinted before
        // layout.
        applyTints();
        super.requestLayout();
    }

    public void setBackgroundTintColor(int color) {
        this.backgroundTintColor = ThemeExtensionsKt.resolveIntAttr(getContext(), color, new TypedValue(), true);
        this.backgroundTintApplied = false;
        applyBackgroundTint();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The flag is cleared after the drawable is stored; a null drawable leaves it clear until
        // a real one arrives.
        this.imageTintApplied = false;
        applyImageTint();
    }

    @Override
    public void setImageResource(int resourceId) {
        super.setImageResource(resourceId);
        this.imageTintApplied = false;
        applyImageTint();
    }

    public void setTintColor(int color) {
        // Like the background setter, the argument goes through resolveIntAttr before being
        // stored.
        this.tintColor = ThemeExtensionsKt.resolveIntAttr(getContext(), color, new TypedValue(), true);
        this.imageTintApplied = false;
        applyImageTint();
    }
}
