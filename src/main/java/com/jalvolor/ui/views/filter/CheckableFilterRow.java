/*
 * Filter row whose checked state is also shown visually. The checkmark is shown or hidden, the
 * icon (when present) is tinted blue or near-black, and the label switches between medium and
 * regular sans-serif.
 */
package com.jalvolor.ui.views.filter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolor.R;

import androidx.core.content.ContextCompat;

import or.FilterRowBase;

public class CheckableFilterRow extends FilterRowBase {

    public CheckableFilterRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);

        ((ImageView) findViewById(R.id.checkbox)).setVisibility(checked ? VISIBLE : INVISIBLE);


        ImageView icon = findViewById(R.id.icon);
        // The icon is optional in the row layout, unlike the checkbox and label, which are cast
        // without a null check.
        if (icon != null) {
            icon.setColorFilter(ContextCompat.getColor(getContext(),
                    checked ? R.color.blue_100 : R.color.black_088), PorterDuff.Mode.SRC_IN);
        }
        ((TextView) findViewById(R.id.label)).setTypeface(Typeface.create(checked ? "sans-serif-medium" : "sans-serif", Typeface.NORMAL));
    }
}
