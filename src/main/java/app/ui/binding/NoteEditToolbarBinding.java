/*
 * Binds the note editing layout. inflate builds the view from LayoutIds.noteEditToolbar and
 * optionally attaches it, and bind looks up five required descendants in order: content, editor,
 * title, toolbar and app bar. bind builds an instance only when all five are found and otherwise
 * throws a NullPointerException naming the last id tried. The root must be a ConstraintLayout, and
 * bind stores it both as the private root and as toolbarContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.note.NoteEditView;

public final class NoteEditToolbarBinding {
    private final ConstraintLayout rootView;
    public final LinearLayout contentLayout;
    /**
     * Not a looked-up child: bind passes the root here, so it is the same view as rootView.
     */
    public final ConstraintLayout toolbarContainer;
    public final TextView titleText;
    public final AppBarLayout appBar;
    public final MaterialToolbar toolbar;
    public final NoteEditView noteEditView;

    private NoteEditToolbarBinding(
        ConstraintLayout rootView,
        LinearLayout contentLayout,
        NoteEditView noteEditView,
        TextView titleText,
        ConstraintLayout toolbarContainer,
        MaterialToolbar toolbar,
        AppBarLayout appBar
    ) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.noteEditView = noteEditView;
        this.titleText = titleText;
        this.toolbarContainer = toolbarContainer;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }

    public static NoteEditToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null. Inflating with attachToRoot false
     * keeps the returned view the layout root, which is what bind needs.
     */
    public static NoteEditToolbarBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.noteEditToolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static NoteEditToolbarBinding bind(View view) {
        // id is reassigned before each lookup, so the throw below names the missing view. For
        // example, a missing toolbar leaves id equal to ViewIds.toolbar.
        int id = ViewIds.noteEditContent;
        LinearLayout contentLayout = ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = ViewIds.noteEditEditor;
            NoteEditView noteEditView = ViewBindings.findChildViewById(view, id);
            if (noteEditView != null) {
                id = ViewIds.noteEditTitle;
                TextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    // This cast runs only after the first three lookups succeed. A root of any
                    // other type throws ClassCastException here.
                    ConstraintLayout rootView = (ConstraintLayout) view;

                    id = ViewIds.toolbar;
                    MaterialToolbar toolbar = ViewBindings.findChildViewById(view, id);
                    if (toolbar != null) {

                        id = ViewIds.appBar;
                        AppBarLayout appBar = ViewBindings.findChildViewById(view, id);
                        if (appBar != null) {
                            // rootView is passed twice, filling both the rootView and
                            // toolbarContainer fields.
                            return new NoteEditToolbarBinding(
                                rootView,
                                contentLayout,
                                noteEditView,
                                titleText,
                                rootView,
                                toolbar,
                                appBar
                            );
                        }
                    }
                }
            }
        }
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
