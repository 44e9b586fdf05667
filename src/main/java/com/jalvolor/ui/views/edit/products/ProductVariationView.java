/*
 * Labeled field that shows a deal product's variation name. When there is no variation it clears
 * the text and shows the label plus a hint. setup reads the variation from the product, and
 * getProductVariation returns that same object.
 */
package com.jalvolor.ui.views.edit.products;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvolor.R;
import com.jalvolor.ui.views.common.LabeledFieldView;

import ik.DealProduct;
import ik.ProductVariation;

public class ProductVariationView extends LabeledFieldView {

    private ProductVariation variation;

    public ProductVariationView(Context context,
                                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductVariationView(Context context,
                                AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The label is hidden once a name fills the field. The empty state shows both the label and a
     * hint from the same string resource.
     */
    private void refreshText() {
        if (variation != null) {
            hideLabel();
            mainView.setText(variation.getName());
        } else {
            mainView.setText("");
            showLabel();
            mainView.setHint(getLabelTextResourceId());
        }
    }

    public ProductVariation getProductVariation() {
        return variation;
    }

    public void setup(DealProduct product) {
        variation = product.getVariation();
        refreshText();
    }

    @Override
    protected int getLabelTextResourceId() {
        return R.string.variation;
    }
}
