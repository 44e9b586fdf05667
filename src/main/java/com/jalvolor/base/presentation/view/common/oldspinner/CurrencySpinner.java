/*
 * Shows currencies in the shared spinner base. setCurrencies hands the base class the items, an
 * anonymous filter that labels each currency and picks which one starts selected, and a listener
 * that forwards each pick to an optional CurrencySelectionListener. The field label comes from the
 * currency string resource.
 */
package com.jalvolor.base.presentation.view.common.oldspinner;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.jalvolor.models.Currency;

import java.util.List;

import res.Strings;

public class CurrencySpinner extends AbstractSpinner {

	public CurrencySpinner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressWarnings("WeakerAccess")
	public CurrencySpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Drops the pick when no listener was supplied, so callers may pass null to setCurrencies.
	 */
	private static void notifyCurrencySelected(
			@Nullable CurrencySelectionListener listener,
			Currency currency
	) {
		if (listener != null) {
			listener.onCurrencySelected(currency);
		}
	}

	@Override
	protected int getLabelTextResourceId() {
		return Strings.currency;
	}

	/**
	 * Set targetedCurrencyCode to null to have no currency selected
	 */
	public void setCurrencies(List<Currency> currencies, final String targetedCurrencyCode,
			@Nullable final CurrencySelectionListener selectionListener) {

		super.setItems(currencies, new Spinner.ItemFilter<Currency>() {
			@Override
			public String getLabel(Currency item) {
				// Currency name with its symbol, or with its code when it has no symbol
				return String.format("%s (%s)", item.getName(), item.hasSymbol() ? item.getSymbol() : item.getCode());
			}

			@Override
			public boolean isSelected(Currency item) {
				// The match ignores case, so "usd" selects the USD item. A null targeted code
				// matches no item, because equalsIgnoreCase returns false for null.
				return item.getCode().equalsIgnoreCase(targetedCurrencyCode);
			}
		}, new Spinner.ItemSelectionListener<Currency>() {
			@Override
			public void onItemPicked(Currency item) {
				notifyCurrencySelected(selectionListener, item);
			}
		});
	}

	public interface CurrencySelectionListener {

		void onCurrencySelected(Currency selectedCurrency);
	}

}
