/*
 * Gives typed access to the Google Places layout's ConstraintLayout root and its three required
 * children: a GooglePlacesEditView, a MaterialToolbar and an AppBarLayout. inflate creates the
 * layout and delegates to bind, which resolves the children in that order and throws, naming the
 * resource, at the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesEditView;

public final class GooglePlacesBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final GooglePlacesEditView googlePlacesEdit;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  private GooglePlacesBinding(@NonNull ConstraintLayout rootView,
      @NonNull GooglePlacesEditView googlePlacesEdit, @NonNull MaterialToolbar toolbar,
      @NonNull AppBarLayout appBarLayout) {
    this.rootView = rootView;
    this.googlePlacesEdit = googlePlacesEdit;
    this.toolbar = toolbar;
    this.appBarLayout = appBarLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GooglePlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout and view IDs here come from com.jalvolor.LayoutIds and com.jalvolor.ViewIds, so
    // the views in that layout must carry the IDs from that same class.
    View root = inflater.inflate(com.jalvolor.LayoutIds.googlePlaces, parent, false);
    // A null parent is allowed only when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GooglePlacesBinding bind(@NonNull View rootView) {
    // Each required child is looked up by ID; the first missing one is reported by its resource name.
    int id;
    // If googlePlacesEdit is missing, toolbar and appBarLayout are never checked and only the edit
    // view's ID is reported.
    missingId: {
      id = com.jalvolor.ViewIds.googlePlacesEdit;
      GooglePlacesEditView googlePlacesEdit = ViewBindings.findChildViewById(rootView, id);
      if (googlePlacesEdit == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The root cast happens only after all three children are found.
      return new GooglePlacesBinding((ConstraintLayout) rootView, googlePlacesEdit, toolbar,
          appBarLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
