/*
 * Keeps a row's child views in step with its checked state: each setChecked call shows or hides
 * one indicator image, tints an optional second image with a themed checked or unchecked colour,
 * and switches the title between medium and regular sans-serif.
 */
package com.jalvolor.base.presentation.view.filter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import app.theme.ColorRes;
import app.theme.ThemeExtensionsKt;
import widget.CheckableLinearLayout;
import app.util2.ViewIds;

public class CheckableFilterRow extends CheckableLinearLayout {

    public CheckableFilterRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // The layout must contain this image and the title view, since both are used without a
        // null check; only the second image may be absent.
        ImageView noSelectionImageView = (ImageView) findViewById(ViewIds.noSelectionImage);
        noSelectionImageView.setVisibility(checked ? VISIBLE : INVISIBLE);
        ImageView specificUserSelectionImageView = (ImageView) findViewById(ViewIds.specificUserSelectionImage);
        if (specificUserSelectionImageView != null) {
            specificUserSelectionImageView.setColorFilter(
                    ThemeExtensionsKt.resolveIntAttr(
                            this.getContext(),
                            checked ? ColorRes.checkedIconColor : ColorRes.uncheckedIconColor,
                            new TypedValue(),
                            true),
                    PorterDuff.Mode.SRC_IN);
        }
        ((TextView)findViewById(ViewIds.title)).setTypeface(Typeface.create(checked ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
    }
}
