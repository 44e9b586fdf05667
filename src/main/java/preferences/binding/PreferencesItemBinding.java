/*
 * Gives typed access to the views of the preferences_item layout: seven MoreButton views, one
 * ImageView and two TextViews. inflate builds the layout from PreferenceResIds.preferences_item
 * and passes its root to bind, which resolves each required child by id in a fixed order and
 * throws on the first one missing. Unlike the other fields, contentLayout is not looked up; bind
 * uses the root itself for it, so the root must be a LinearLayout.
 */
package preferences.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.base.presentation.MoreButton;
import com.jalvolor.preferences.presentation.PreferenceResIds;
import com.jalvolor.preferences.presentation.PreferenceViewIds;

import androidx.viewbinding.ViewBindings;

public final class PreferencesItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MoreButton expandButton;

  /**
   * Same object as rootView. bind assigns the cast root here instead of finding a child, so
   * changes made through either field affect one view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final MoreButton editButton;

  @NonNull
  public final MoreButton deleteButton;

  @NonNull
  public final MoreButton moveUpButton;

  @NonNull
  public final MoreButton moveDownButton;

  @NonNull
  public final MoreButton duplicateButton;

  @NonNull
  public final MoreButton closeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private; only bind constructs it, after all ten id lookups succeed.
   */
  private PreferencesItemBinding(@NonNull LinearLayout rootView,
      @NonNull MoreButton expandButton, @NonNull LinearLayout contentLayout,
      @NonNull ImageView iconView, @NonNull MoreButton editButton,
      @NonNull MoreButton deleteButton, @NonNull MoreButton moveUpButton,
      @NonNull MoreButton moveDownButton, @NonNull MoreButton duplicateButton,
      @NonNull MoreButton closeButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.expandButton = expandButton;
    this.contentLayout = contentLayout;
    this.iconView = iconView;
    this.editButton = editButton;
    this.deleteButton = deleteButton;
    this.moveUpButton = moveUpButton;
    this.moveDownButton = moveDownButton;
    this.duplicateButton = duplicateButton;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PreferencesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container supplies layout params and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so it returns the layout root rather than the
    // parent, and bind gets that root. Attaching happens by hand below, which requires a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(PreferenceResIds.preferences_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      // expand_button is checked first. If it is missing, it is the one reported, whatever else is
      // absent.
      id = PreferenceViewIds.expand_button;
      MoreButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      // Taken from the root rather than by id, so this step never ends the lookup chain. A root
      // that is not a LinearLayout throws ClassCastException here, before the remaining lookups
      // run.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = PreferenceViewIds.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = PreferenceViewIds.edit_button;
      MoreButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.delete_button;
      MoreButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.move_up_button;
      MoreButton moveUpButton = ViewBindings.findChildViewById(rootView, id);
      if (moveUpButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.move_down_button;
      MoreButton moveDownButton = ViewBindings.findChildViewById(rootView, id);
      if (moveDownButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.duplicate_button;
      MoreButton duplicateButton = ViewBindings.findChildViewById(rootView, id);
      if (duplicateButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.close_button;
      MoreButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = PreferenceViewIds.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = PreferenceViewIds.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // rootView is cast again here; it is the same object already held in contentLayout.
      return new PreferencesItemBinding((LinearLayout) rootView, expandButton, contentLayout,
          iconView, editButton, deleteButton, moveUpButton, moveDownButton, duplicateButton,
          closeButton, titleText, subtitleText);
    }
    // id holds the identifier of the lookup that failed. Its resource name goes into the message
    // of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
