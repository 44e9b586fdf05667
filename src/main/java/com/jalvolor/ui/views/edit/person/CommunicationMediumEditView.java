/*
 * Rebuilds a vertical list with one editor row per communication medium, each created by
 * CommunicationMediumViews, below which sits an add-another button. Row selections go to a
 * listener that may be null. Pressing add-another sets a pending-focus flag and then calls the add
 * listener. The next setMediums call moves focus to its final row and clears the flag, so focus
 * lands on the newest row.
 */
package com.jalvolor.ui.views.edit.person;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalvolor.R;

import ak.CommunicationMedium;

import ir.CommunicationMediumViews;

import java.util.List;

public final class CommunicationMediumEditView extends FrameLayout {

    private final LinearLayout container;
    /**
     * Set by an add-another click and consumed by the next setMediums call that reaches its last
     * row.
     */
    private boolean pendingFocus = false;

    public CommunicationMediumEditView(Context context,
                                       AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunicationMediumEditView(Context context,
                                       AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.layout_communication_medium_edit_view, this, true);

        container = findViewById(R.id.container);
    }

    private static void dispatchSelected(MediumListener listener, CommunicationMedium medium) {
        if (listener != null) {
            listener.onMediumSelected(medium);
        }
    }

    public final void setMediums(List<? extends CommunicationMedium> mediums,
                                 final AddAnotherListener addListener,
                                 final MediumListener mediumListener) {
        // Clears the old rows so that repeated calls replace the list instead of appending to it.
        container.removeAllViews();

        for (CommunicationMedium medium : mediums) {
            // The container is empty only before the first successful add, so only the first
            // created row uses the variant with an icon.
            boolean editTextWithIcon = container.getChildCount() == 0;

            View view = CommunicationMediumViews.createView(getContext(), this, medium, editTextWithIcon, medium1 -> dispatchSelected(mediumListener, medium1));

            if (view != null) {
                container.addView(view.getRootView());
            }

            // True only on the final item, and only if every item produced a view. For example,
            // three mediums that all create views reach a count of 3 on the third pass.
            if (container.getChildCount() == mediums.size() && pendingFocus) {
                view.requestFocus();
                pendingFocus = false;
            }
        }

        // The click listener is set again on every call, so it always uses the latest addListener.
        findViewById(R.id.add_another).setOnClickListener(view -> onAddAnotherClicked(addListener, view));
    }

    private void onAddAnotherClicked(AddAnotherListener listener, View view) {
        // The flag is set before notifying, so a setMediums call made from inside onAddAnother
        // already sees it.
        pendingFocus = true;

        if (listener != null) {
            listener.onAddAnother();
        }
    }

    public interface MediumListener {
        void onMediumSelected(CommunicationMedium medium);
    }

    public interface AddAnotherListener {
        void onAddAnother();
    }
}
