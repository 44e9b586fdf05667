/*
 * Binds an already inflated LinearLayout holding a required Button and ListView. There is no
 * inflate method here, so callers inflate the layout themselves and pass its root to bind.
 */
package app.viewbinding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import app.util2.ViewIds;

public final class ButtonListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button actionButton;

    @NonNull
    public final ListView listView;

    private ButtonListBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
            @NonNull ListView listView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.listView = listView;
    }

    @NonNull
    public static ButtonListBinding bind(@NonNull View view) {

        // The button is checked before the list. If it is missing, NullPointerException names its
        // resource before the list is looked up.
        Button actionButton = (Button) ViewBindings.findChildViewById(view, ViewIds.listButton);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.listButton)));
        }

        ListView listView = (ListView) ViewBindings.findChildViewById(view, ViewIds.listView);
        if (listView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds.listView)));
        }

        // A root that is not a LinearLayout fails here with ClassCastException, after both
        // children were found.
        return new ButtonListBinding((LinearLayout) view, actionButton, listView);
    }

}
