/*
 * Binds the notes list layout: a LinearLayout root with a ComposeView, a title, a RecyclerView, a
 * toolbar layout that gets its own nested binding, and a MaterialToolbar. inflate creates the
 * layout through LayoutIds.notesList and calls bind, which resolves these in that order and
 * throws, naming the resource, at the first view it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.util2.LayoutIds;
import app.util2.ViewIds;
import app.viewbinding.ToolbarLayoutBinding;

public final class NotesListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding object rather than a view, built from the view found under
   * ViewIds.toolbarLayout.
   */
  @NonNull
  public final ToolbarLayoutBinding toolbarLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  private NotesListBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull TextView titleText, @NonNull RecyclerView recyclerView,
      @NonNull ToolbarLayoutBinding toolbarLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.titleText = titleText;
    this.recyclerView = recyclerView;
    this.toolbarLayout = toolbarLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.notesList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotesListBinding bind(@NonNull View rootView) {
    // Each required child is looked up by ID; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = ViewIds.notesListComposeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = ViewIds.notesListTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.notesListRecycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.toolbarLayout;
      // The toolbar layout is first found as a plain View so a missing one uses this method's
      // error path; only then is it given to ToolbarLayoutBinding.bind, and any exception from
      // that call propagates out of this bind unchanged.
      View toolbarLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayoutView == null) {
        break missingId;
      }
      ToolbarLayoutBinding toolbarLayout = ToolbarLayoutBinding.bind(toolbarLayoutView);

      id = ViewIds.toolbar;
      // This search again covers the whole tree under rootView, including the subtree already
      // given to ToolbarLayoutBinding, so the toolbar can be a view inside that layout.
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast runs last, after the nested binding has already been built.
      return new NotesListBinding((LinearLayout) rootView, composeView, titleText, recyclerView,
          toolbarLayout, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
