/*
 * Labeled spinner for choosing a currency. populateCurrencies passes the list to the generic
 * spinner with a label built from the name plus the symbol or code. It preselects the entry whose
 * code matches the prefill code, ignoring case, and forwards each chosen Currency to an optional
 * listener.
 */
package com.jalvolor.ui.views.common;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvolor.R;
import com.jalvolor.ui.views.other.Spinner;
import com.jalvolor.models.Currency;

import java.util.List;

public class CurrencySpinner extends LabeledSpinner {

    @Override
    protected int getLabelTextResourceId() {
        return R.string.currency;
    }

    public CurrencySpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurrencySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface CurrencySelectionListener {
        void onCurrencySelected(final Currency pChosenCurrency);
    }

    public void populateCurrencies(final List<Currency> pCurrencyList, final String pPrefillCurrencyCode, final CurrencySelectionListener selectionListener) {
        // Set the array of items but provide a mapping provider for visual labels
        super.setItems(pCurrencyList, new Spinner.SpinnerItemProvider<Currency>() {
            @Override
            public String getLabel(Currency item) {
                // The symbol is used when present, otherwise the code, e.g. "Euro (€)" or "Euro
                // (EUR)".
                return String.format("%s (%s)", item.getName(), item.hasSymbol() ? item.getSymbol() : item.getCode());
            }

            @Override
            public boolean isSelected(Currency item) {
                // equalsIgnoreCase(null) is false, so a null prefill code selects nothing. If
                // several codes match, the last one wins, because the spinner keeps the last index
                // it is told about.
                return item.getCode().equalsIgnoreCase(pPrefillCurrencyCode);
            }
        }, (item) -> {
            // The spinner always gets this non-null lambda. A null listener only means the chosen
            // item is not forwarded.
            if( null != selectionListener ) {
                selectionListener.onCurrencySelected(item);
            }
        });
    }

}
