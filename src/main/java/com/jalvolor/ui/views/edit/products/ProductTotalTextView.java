/*
 * Shows a deal product's computed total as a formatted currency amount. bind copies price,
 * currency, discount, tax and fee from the product, stores the session and format settings, and
 * renders once. Each setter changes one input and renders again at once. The amount comes from
 * DealProduct.calculateTotal and is formatted by NumberFormatter2 with the product currency's
 * code.
 */
package com.jalvolor.ui.views.edit.products;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvolor.models.Currency;
import com.jalvolor.util.formatter.NumberFormatter2;

import et.Session;

import ik.DealProduct;

import java.math.BigDecimal;

import mo.FormatSettings;

public class ProductTotalTextView extends TextView {

    private BigDecimal total;
    private Currency currency;
    private double discount;
    private double tax;
    private double fee;
    private FormatSettings formatSettings;
    private Session locale;

    public ProductTotalTextView(Context context,
                                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductTotalTextView(Context context,
                                AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    private String getFormattedTotalValue() {
        // Until price, currency and session are all set, the text is set to null, which a TextView
        // shows as empty. formatSettings is not checked here.
        if (total == null || currency == null || locale == null) {
            return null;
        } else {
            BigDecimal totalValue = DealProduct.calculateTotal(total, discount, fee, tax);
            // The BigDecimal result becomes a double for the formatter. A new formatter is built
            // on each render from the current session and settings.
            return new NumberFormatter2(locale, formatSettings).format(totalValue.doubleValue(), currency.getCode());
        }
    }

    /**
     * Every field is stored before the single setText, so one bind renders exactly once.
     */
    public void bind(DealProduct product, Session locale, FormatSettings formatSettings) {
        total = product.getPrice().getValue();
        discount = product.getDiscount();
        tax = product.getTax();
        fee = product.getFee();
        this.locale = locale;
        this.formatSettings = formatSettings;
        currency = product.getPrice().getCurrency();
        setText(getFormattedTotalValue());
    }

    /**
     * Setters may run before bind; they store the value, but the text stays empty while price,
     * currency or session is unset.
     */
    public void setTax(double tax) {
        this.tax = tax;
        setText(getFormattedTotalValue());
    }

    public void setFee(double fee) {
        this.fee = fee;
        setText(getFormattedTotalValue());
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
        setText(getFormattedTotalValue());
    }

    public void setDiscount(double discount) {
        this.discount = discount;
        setText(getFormattedTotalValue());
    }
}
