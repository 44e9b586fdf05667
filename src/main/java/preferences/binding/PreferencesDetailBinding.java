/*
 * Gives typed access to the views of the preferences_detail layout. inflate builds the layout from
 * PreferenceResIds.preferences_detail and passes its root to bind. bind looks up eight required
 * children by their PreferenceViewIds and fails on the first one that is absent. The finished
 * object only holds final references to views that were found. bind can also be called directly on
 * a root inflated elsewhere, as long as that root is a ConstraintLayout.
 */
package preferences.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.jalvolor.preferences.presentation.PreferenceResIds;
import com.jalvolor.preferences.presentation.PreferenceViewIds;

import androidx.viewbinding.ViewBindings;

public final class PreferencesDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView footerText;

  /**
   * Private, so instances come only from bind, and only after every child lookup has returned a
   * non-null view.
   */
  private PreferencesDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button actionButton, @NonNull MaterialToolbar toolbar,
      @NonNull TextView labelText, @NonNull TextView valueText, @NonNull TextView statusText,
      @NonNull TextView dateText, @NonNull TextView noteText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.toolbar = toolbar;
    this.labelText = labelText;
    this.valueText = valueText;
    this.statusText = statusText;
    this.dateText = dateText;
    this.noteText = noteText;
    this.footerText = footerText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PreferencesDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed here so that the inflater returns the layout's own root rather than the
    // parent. A given parent still supplies layout params, and the attaching is done by hand
    // below. When attachToParent is true the parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(PreferenceResIds.preferences_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesDetailBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      // Lookups run in a fixed order, so when several children are absent the error names the
      // first one in this order. For example, if both toolbar and label_text are missing, id holds
      // the toolbar id when the block is left.
      id = PreferenceViewIds.action_button;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = PreferenceViewIds.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = PreferenceViewIds.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = PreferenceViewIds.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = PreferenceViewIds.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = PreferenceViewIds.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = PreferenceViewIds.footer_text;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new PreferencesDetailBinding((ConstraintLayout) rootView, actionButton, toolbar,
          labelText, valueText, statusText, dateText, noteText, footerText);
    }
    // id still holds the identifier of the failed lookup. getResourceName turns it into a resource
    // name for the message, and the failure is thrown as NullPointerException rather than returned
    // as null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
