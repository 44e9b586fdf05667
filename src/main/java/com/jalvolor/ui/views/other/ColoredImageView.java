/*
 * Image view that tints both its image and its background, using colors from XML attributes or set
 * in code. Each has a "tinted" flag. A new drawable or color clears the flag, the tint is applied
 * once, and the flag is set again. requestLayout retries any pending tint, so an image or
 * background that had none when the tint was requested is colored on a later layout request.
 */
package com.jalvolor.ui.views.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.jalvolor.R;
import com.jalvolor.StyleableAttributes;
import com.jalvolor.util.DrawableUtils;

public class ColoredImageView extends ImageView {

    /**
     * Defaults used when the XML leaves the attributes unset; the background default is
     * transparent.
     */
    protected int tintColor = ContextCompat.getColor(getContext(), R.color.icon_tint);
    protected int backgroundTintColor = ContextCompat.getColor(getContext(), R.color.transparent);
    /**
     * Stops an already tinted drawable from being tinted again. Cleared whenever the drawable or
     * the color changes.
     */
    private boolean drawableTinted = false;
    private boolean backgroundTinted = false;

    public ColoredImageView(Context context,
                            AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColoredImageView(Context context,
                            AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        readStyledAttributes(context, attrs);
    }

    private void applyTints() {
        applyImageTint();
        applyBackgroundTint();
    }

    private void readStyledAttributes(Context context,
                                      AttributeSet attrs) {
        // Styleable index 1 is read as the image tint and index 0 as the background tint; an
        // absent attribute keeps the default above.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttributes.ColoredImageView, 0, 0);

        try {
            tintColor = ta.getColor(1, tintColor);
            backgroundTintColor = ta.getColor(0, backgroundTintColor);
        } finally {
            // Recycling in finally releases the TypedArray even if reading a color throws.
            ta.recycle();
        }
    }

    private void applyBackgroundTint() {
        boolean hasBackground = getBackground() != null;

        if (!backgroundTinted && hasBackground) {
            // The flag only tracks the background present now: a background swapped in later is
            // retinted only after setBackgroundTintColor clears the flag.
            super.setBackground(DrawableUtils.getTintedDrawable(getBackground(), backgroundTintColor));
            backgroundTinted = true;
        }
    }

    private void applyImageTint() {
        boolean hasDrawable = getDrawable() != null;

        if (!drawableTinted && hasDrawable) {
            // Calls super because the overridden setImageDrawable clears the flag and calls back
            // into this method, which would loop forever.
            super.setImageDrawable(DrawableUtils.getTintedDrawable(getDrawable(), tintColor));
            drawableTinted = true;
        }
    }

    @Override
    public void requestLayout() {
        // Runs before every layout request, so a tint skipped earlier for lack of a drawable or
        // background is applied once one exists.
        applyTints();
        super.requestLayout();
    }

    public void setBackgroundTintColor(int color) {
        // Takes a color resource id and resolves it here, whereas the XML attributes already hold
        // color values. The same holds for setTintColor.
        backgroundTintColor = ContextCompat.getColor(getContext(), color);
        backgroundTinted = false;
        applyBackgroundTint();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        drawableTinted = false;
        applyImageTint();
    }

    @Override
    public void setImageResource(int resId) {
        // setImageResource does not go through the setImageDrawable override here, so it clears
        // the flag and tints on its own.
        super.setImageResource(resId);

        drawableTinted = false;
        applyImageTint();
    }

    public void setTintColor(int color) {
        tintColor = ContextCompat.getColor(getContext(), color);

        drawableTinted = false;
        applyImageTint();
    }
}
