/*
 * Shows a list of model objects in a spinner by wrapping each one in an Entry whose label, type
 * and preselection come from an ItemMapper in setItems. The ArrayAdapter takes each row's text
 * from the Entry label. The typed listener reports the raw model object and records the kept
 * position in selectedPosition. The drop-down reads that shared field to highlight the current
 * row, and type-1 entries use it to jump back to the previous choice. setDisableTouch can switch
 * off touch handling.
 */
package com.jalvolor.base.presentation.view.common.oldspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.List;

import res.Style;
import theme.Attrs;
import theme.ThemeUtils;

/**
 * Spinner that allows using model objects
 *
 * @param <T> - model objects that Spinners will handle
 */
public class Spinner<T> extends AppCompatSpinner
{
    public static final int DEFAULT_SPINNER_STYLE = Style.spinner;
    public static final int DEFAULT_DROP_DOWN_STYLE = Style.dropDown;

    /**
     * Position of the last entry that stayed selected; -1 means none has been recorded yet.
     */
    int selectedPosition = -1;
    private boolean touchDisabled = false;

    public Spinner(Context context)
    {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setItems(List<T> items, final ItemMapper<T> mapper, ItemSelectionListener<T> listener, int spinnerLayout, int dropDownLayout)
    {
        final Entry[] values = new Entry[items.size()];

        // Sentinel for "nothing preselected". Later matches overwrite earlier ones, so if items 1
        // and 3 are both preselected, position 3 is used.
        int preselectedPosition = Integer.MIN_VALUE;
        for (int i = 0; i < items.size(); i++)
        {
            Entry<T> entry = new Entry<>();
            T object = items.get(i);
            entry.value = object;

            entry.label = mapper.getLabel(object);
            entry.type = mapper.getType(object);

            if (entry.label == null)
            {
                entry.label = null;
            }

            if (mapper.isPreselected(object))
            {
                preselectedPosition = i;
            }

            values[i] = entry;
        }

        ArrayAdapter<Entry> adapter = new ArrayAdapter<Entry>(getContext(), spinnerLayout, values)
        {
            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent)
            {

                // Padding is cleared only on newly inflated views; recycled convertViews already
                // had it cleared.
                final View dropDownView = super.getView(position, convertView, parent);

                if (convertView == null)
                {
                    dropDownView.setPadding(0, 0, 0, 0);
                }

                return dropDownView;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                // Passing null instead of convertView makes every drop-down row freshly inflated,
                // so text and background colours never carry over from a recycled row.
                final View dropDownView = super.getDropDownView(position, null, parent);

                final int selectedEntryColor;
                // Highlights the entry last kept by the listener, not necessarily the one
                // currently shown.
                if (position == selectedPosition)
                {
                    selectedEntryColor = ThemeUtils.resolveColor(getContext(), Attrs.selectedItemBackgroundColor, new TypedValue(), true);
                }
                else
                {
                    selectedEntryColor = ThemeUtils.resolveColor(getContext(), Attrs.itemBackgroundColor, new TypedValue(), true);
                }

                // Types 1 and 2 are drawn with the disabled text colour; type 0 keeps the layout's
                // colour.
                switch (values[position].type)
                {
                    case 1:
                    case 2:
                    {
                        // This cast requires the root of dropDownLayout to be a TextView.
                        TextView tv = (TextView) dropDownView;
                        tv.setTextColor(ThemeUtils.resolveColor(getContext(), Attrs.disabledTextColor, new TypedValue(), true));
                        break;
                    }
                }

                dropDownView.setBackgroundColor(selectedEntryColor);
                return dropDownView;
            }
        };

        adapter.setDropDownViewResource(dropDownLayout);
        setAdapter(adapter);

        // Selection is only set when the mapper marked some item.
        if (preselectedPosition != Integer.MIN_VALUE)
        {
            setSelection(preselectedPosition);
        }

        // Resolves to the typed overload below, which wraps the listener.
        setOnItemSelectedListener(listener);
    }

    @Override
    public Object getSelectedItem()
    {
        // Callers get the picked model through ItemSelectionListener instead, since items are
        // internal Entry wrappers.
        throw new RuntimeException("Do not use! Use getSelectedTypedItem() instead!");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false without calling super means no press or drop-down opening happens while
        // touch is disabled.
        if (touchDisabled)
        {
            return false;
        }

        return super.onTouchEvent(event);
    }

    public void setDisableTouch(boolean value)
    {
        this.touchDisabled = value;
    }

    public void setOnItemSelectedListener(final ItemSelectionListener<T> l)
    {
        if (l != null)
        {
            super.setOnItemSelectedListener(new OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    Object item = parent.getItemAtPosition(position);
                    // The check skips rows that are not Entry objects, so the cast below is never
                    // reached for them.
                    if (item instanceof Entry)
                    {
                        Entry<T> entry = (Entry<T>) item;

                        // The listener is told even for type-1 entries that are then reverted.
                        l.onItemPicked(entry.value);

                        // type 1 entries are not kept selected; restore the previous selection
                        if (entry.type == 1)
                        {
                            // If no entry has been kept yet (-1), the type-1 entry stays visibly
                            // selected.
                            if (Spinner.this.selectedPosition >= 0)
                            {
                                Spinner.this.setSelection(Spinner.this.selectedPosition);
                            }
                        }
                        else
                        {
                            Spinner.this.selectedPosition = position;
                        }
                    }
                }

                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else
        {
            // Passing null removes any listener installed earlier.
            super.setOnItemSelectedListener(null);
        }
    }

    /**
     * Wrapper held by the adapter. type defaults to 0, the ordinary selectable kind.
     */
    private static class Entry<T>
    {
        T value = null;
        String label = "";
        int type = 0;

        @Override
        public String toString()
        {
            // ArrayAdapter uses this text for each row.
            return label;
        }
    }

    public interface ItemMapper<T>
    {
        String getLabel(T item);

        boolean isPreselected(T item);

        /**
         * 1 marks entries reported but not kept selected. 1 and 2 both render with disabled text.
         */
        int getType(T item);
    }

    public interface ItemSelectionListener<T>
    {
        void onItemPicked(T item);
    }
}
