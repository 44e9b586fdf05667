/*
 * Binds a ConstraintLayout-rooted layout that holds two radio buttons, each paired with a text
 * label. inflate creates the views from the layout resource and passes the root to bind. bind
 * looks up all four children by id in a fixed order, first radio and label, then second, and fails
 * on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.LayoutIds;
import app.util2.ViewIds;


public final class RadioOptionsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final TextView secondLabel;

  private RadioOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton firstRadio, @NonNull TextView firstLabel,
      @NonNull RadioButton secondRadio, @NonNull TextView secondLabel) {
    this.rootView = rootView;
    this.firstRadio = firstRadio;
    this.firstLabel = firstLabel;
    this.secondRadio = secondRadio;
    this.secondLabel = secondLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself rather than parent, and
    // attaching happens below only on request. parent must therefore be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.radioOptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioOptionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Lookup order sets which id an error names: if firstRadio and secondLabel are both absent,
      // id still holds ViewIds.firstRadio when the block is left, so only that name is reported.
      id = ViewIds.firstRadio;
      RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = ViewIds.firstLabel;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = ViewIds.secondRadio;
      RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = ViewIds.secondLabel;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or this cast throws ClassCastException.
      return new RadioOptionsBinding((ConstraintLayout) rootView, firstRadio, firstLabel,
          secondRadio, secondLabel);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
