/*
 * Gives typed access to the views of the preferences_main layout: a LinearLayout container, an app
 * bar, a toolbar and four MoreButton controls. inflate builds the layout from
 * PreferenceResIds.preferences_main and passes the root to bind. bind resolves the seven children
 * by id in a fixed order and throws on the first absent one. The root must be a ConstraintLayout,
 * since bind casts it once all lookups succeed.
 */
package preferences.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.jalvolor.base.presentation.MoreButton;
import com.jalvolor.preferences.presentation.PreferenceResIds;
import com.jalvolor.preferences.presentation.PreferenceViewIds;

import androidx.viewbinding.ViewBindings;

public final class PreferencesMainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id like the other children, unlike the item layout, where contentLayout is the root
   * itself.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MoreButton backButton;

  @NonNull
  public final MoreButton addButton;

  @NonNull
  public final MoreButton saveButton;

  @NonNull
  public final MoreButton cancelButton;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so only bind creates instances, and only with every view present.
   */
  private PreferencesMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentContainer, @NonNull AppBarLayout appBarLayout,
      @NonNull MoreButton backButton, @NonNull MoreButton addButton,
      @NonNull MoreButton saveButton, @NonNull MoreButton cancelButton,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.addButton = addButton;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PreferencesMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning the parent, so bind always receives the layout root.
    // Attaching is done by hand, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(PreferenceResIds.preferences_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      // If content_container is missing, it is reported and none of the later views are checked.
      id = PreferenceViewIds.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = PreferenceViewIds.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = PreferenceViewIds.back_button;
      MoreButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.add_button;
      MoreButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.save_button;
      MoreButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.cancel_button;
      MoreButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // toolbar is checked last, so it is named in the error only when the six earlier views are
      // all present.
      id = PreferenceViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new PreferencesMainBinding((ConstraintLayout) rootView, contentContainer, appBarLayout,
          backButton, addButton, saveButton, cancelButton, toolbar);
    }
    // The resource name of the last id tried becomes the message of the thrown
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
