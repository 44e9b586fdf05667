/*
 * Offers a single-choice dialog for setting a deal product's price variation, with a leading
 * "none" entry that clears it. show checks the session and feature flags, then packs the product's
 * SQL id and the current variation name into the arguments. onCreateDialog reloads the product
 * from the session's data sources by that id, builds the choice list and preselects the saved
 * name. A tap reports the variation id, or null for "none", to the host activity if it implements
 * VariationSelectionListener, then dismisses the dialog.
 */
package com.jalvolor.ui.activities.products;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.jalvolor.JalvolorApp;
import com.jalvolor.R;
import com.jalvolor.base.presentation.fragments.BaseDialogFragment;

import dialogs.DialogBuilder;
import features.FeatureFlags;
import productdata.DealProduct;
import productdata.Product;
import productdata.Variation;
import sessions.Session;

import java.util.ArrayList;
import java.util.List;

public class VariationSelectionDialogFragment extends BaseDialogFragment {

    private static final String TAG = VariationSelectionDialogFragment.class.getSimpleName();
    private VariationSelectionListener listener;

    public interface VariationSelectionListener {
        void onVariationSelected(Long variationId);
    }

    /**
     * Used by onCreateDialog when the session or product is missing, just before it returns null.
     */
    private void dismissOnError() {
        L(false);
        x();
    }

    private String[] variationNames(List<Variation> variations) {
        // Returns null for no variations; otherwise the names in list order with the "none" string
        // inserted at index 0, so [A, B] becomes [none, A, B] and each index is one past its
        // variation.
        if (variations == null || variations.isEmpty()) {
            return null;
        }
        List<String> ret = new ArrayList<>();
        for (Variation v : variations) {
            ret.add(v.getName());
        }
        ret.add(0, getString(R.string.none));
        return ret.toArray(new String[ret.size()]);
    }

    public static boolean isVariationSelectionEnabled(Session session, DealProduct product, FeatureFlags featureFlags) {
        // The session is checked first, so the flags are not read without a session; the product
        // must also have at least one variation and enabled settings.
        boolean enabled = session != null
                && featureFlags.isEnabled("products.enabled")
                && featureFlags.isEnabled("products.price.variation.enabled")
                && !product.getProduct().getVariations().isEmpty();

        return enabled && product.getProduct().getSettings().isEnabled();
    }

    private void onVariationChosen(List<Variation> variations, DialogInterface dialog, int which) {
        // Item 0 is the "none" choice and clears the variation.
        Long selectedVariationId = which == 0 ? null : variations.get(which - 1).getId();

        // With variations [A, B], which 2 gives B's id; without a listener the dialog still
        // dismisses.
        if (listener != null) {
            listener.onVariationSelected(selectedVariationId);
        }
        dialog.dismiss();
    }

    public static void show(FragmentManager fm, DealProduct product, FeatureFlags featureFlags) {
        final Session session = JalvolorApp.getSession();
        if (!isVariationSelectionEnabled(session, product, featureFlags)) {
            return;
        }
        VariationSelectionDialogFragment fragment = new VariationSelectionDialogFragment();
        Bundle args = new Bundle();
        Long productId = product.getProduct().getSqlId();
        // The id is stored only when present; Bundle.getLong in onCreateDialog then reads an
        // absent key as 0.
        if (productId != null) {
            args.putLong("ARG_PRODUCT_SQL_ID", productId);
        }
        Variation selectedVariation = product.getVariation();
        if (selectedVariation != null) {
            args.putString("ARG_SELECTED_VARIATION_NAME", selectedVariation.getName());
        }
        fragment.setArguments(args);
        fragment.N(fm, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Session session = JalvolorApp.getSession();
        if (session == null) {
            dismissOnError();
            return null;
        }

        final Long productId = getArguments().getLong("ARG_PRODUCT_SQL_ID");
        Product product = session.getDataSources().getProducts().findBySqlId(productId);
        if (product == null) {
            dismissOnError();
            return null;
        }

        // Without a host implementing the listener the dialog still works, but the choice is not
        // reported.
        if (getActivity() instanceof VariationSelectionListener) {
            listener = (VariationSelectionListener) getActivity();
        }

        List<Variation> variations = product.getVariations();

        String[] choices = variationNames(variations);

        String chosenVariation = getArguments().getString("ARG_SELECTED_VARIATION_NAME");
        // Matching is by displayed name: the first equal entry wins, and no match leaves index 0,
        // the none entry, selected.
        int selectedItem = 0;
        if (chosenVariation != null && choices != null) {
            for (int i = 0; i < choices.length; i++) {
                if (chosenVariation.equals(choices[i])) {
                    selectedItem = i;
                    break;
                }
            }
        }

        return new DialogBuilder(getActivity())
                .setTitle(getString(R.string.variation))
                .setSingleChoiceItems(choices, selectedItem, (d1, which) -> onVariationChosen(variations, d1, which))
                .create();
    }
}
