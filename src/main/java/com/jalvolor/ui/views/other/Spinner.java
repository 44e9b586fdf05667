package com.jalvolor.ui.views.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.jalvolor.R;

import java.util.List;

/**
 * Items are wrapped in SpinnerItem, whose toString returns the label. ArrayAdapter shows that text
 * in each row.
 */
public class Spinner<T> extends AppCompatSpinner {

    /**
     * Listener for item selection.
     *
     * @param <T> - specific item type
     */
    public interface ItemSelectionListener<T> {
        /**
         * Method must be overridden in order to define what happens when item is selected.
         * @param selectedItem - selected item
         */
        void onItemChosen(T selectedItem);
    }

    /**
     * Provider for required spinner items information.
     *
     * @param <T> - specific item type
     */
    public interface SpinnerItemProvider<T> {
        /**
         * Label method must return String that will be displayed as for each of the spinner items.
         * @param item - item to convert
         * @return item data as String
         */
        String getLabel(T item);

        boolean isSelected(T item);
    }

    /**
     * Internal class for item wrapping.
     *
     * @param <T> - specific type
     */
    private static class SpinnerItem<T> {
        /**Originally used item object.*/
        T item = null;
        String label = "";

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * This is -1 until the first selection callback. It is updated only from the listener
     * installed in setOnItemSelectedListener, so with a null listener (as setItemsWithLayouts
     * passes) no drop-down row is ever highlighted.
     */
    int selectedPosition = -1;
    private boolean touchDisabled = false;

    public void setItemsWithLayouts(List<T> items, SpinnerItemProvider<T> itemProvider, final int selectedItemLayoutId, final int dropDownLayoutId) {
        setItemsInternal(items, itemProvider, null, selectedItemLayoutId, dropDownLayoutId);
    }

    public void setItems(List<T> items,
                         SpinnerItemProvider<T> itemProvider,
                         final ItemSelectionListener<T> listener) {
        setItemsInternal(items, itemProvider, listener, R.layout.item_simple_spinner_selected_item_new, R.layout.item_simple_spinner_dropdown_item);
    }

    /**
     * Sets list of specific type items to spinner options.
     * All item selection logic must be defined via {@link SpinnerItemProvider} and {@link ItemSelectionListener}.
     * @param items - items to set
     * @param itemProvider - implementation of {@link SpinnerItemProvider} - provides information for items
     * @param listener - implementation of {@link ItemSelectionListener} - provides actions for item selection
     */
    public void setItemsInternal(List<T> items,
                                 SpinnerItemProvider<T> itemProvider,
                                 final ItemSelectionListener<T> listener,
                                 final int selectedItemLayoutId,
                                 final int dropDownLayoutId) {
        // Prepare array items (SpinnerAdapter)
        SpinnerItem<T>[] adapterItems = new SpinnerItem[items.size()];
        // MIN_VALUE marks "nothing matched". Every match overwrites the index, so the last item
        // for which isSelected is true wins. With no match, setSelection is skipped.
        int adapterSelectedItemIndex = Integer.MIN_VALUE;
        for (int i = 0; i < items.size(); i++) {
            final SpinnerItem<T> spinnerItem = new SpinnerItem<>();

            final T typedItem = items.get(i);
            spinnerItem.item = typedItem;

            spinnerItem.label = itemProvider.getLabel(typedItem);
            if (null == spinnerItem.label) {
                spinnerItem.label = null;
            }

            if (itemProvider.isSelected(typedItem)) {
                adapterSelectedItemIndex = i;
            }

            adapterItems[i] = spinnerItem;
        }

        // Prepare Spinner adapter
        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(getContext(), selectedItemLayoutId, adapterItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // convertView is ignored, so every drop-down row is inflated fresh before its
                // background is set.
                View v = super.getDropDownView(position, null, parent);

                if (position == selectedPosition) {
                    // Highlight selection
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_008));
                } else {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background));
                }
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Padding is cleared only on newly inflated views. Recycled views already had it
                // cleared when first created.
                if (convertView == null) {
                    view.setPadding(0, 0, 0, 0);
                }
                return view;
            }

        };

        adapter.setDropDownViewResource(dropDownLayoutId);

        // Apply the adapter to the spinner
        setAdapter(adapter);

        if( adapterSelectedItemIndex != Integer.MIN_VALUE ) {
            setSelection(adapterSelectedItemIndex);
        }

        // Supply specific item selection listener
        setOnItemSelectedListener(listener);
    }

    @Override
    public Object getSelectedItem() {
        // This always throws, so callers cannot use the untyped accessor on this spinner.
        throw new RuntimeException("Do not use! Use getSelectedTypedItem() instead!");
    }

    public Spinner(Context context) {
        super(context);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores touch events while touch is disabled.
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so the drop-down does not open while touch
        // is disabled.
        if (touchDisabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setDisableTouch(boolean touch) {
        touchDisabled = touch;
    }

    /**
     * A null listener clears any previously installed selection listener.
     */
    public void setOnItemSelectedListener(final ItemSelectionListener<T> listener) {
        if( null != listener ) {
            super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final Object selectedItem = parent.getItemAtPosition(position);
                    // Only rows built by setItemsInternal are SpinnerItem. Any other row is
                    // ignored, and selectedPosition is left unchanged.
                    if( selectedItem instanceof SpinnerItem ) {
                        final SpinnerItem<T> item = (SpinnerItem<T>) selectedItem;
                        listener.onItemChosen(item.item);

                        // The position is stored after the listener runs. If the listener throws,
                        // the highlight keeps the previous position.
                        selectedPosition = position;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
        } else {
            super.setOnItemSelectedListener(null);
        }
    }

}
