/*
 * Wraps an already inflated view whose root is a LinearLayout holding a ListView and a
 * LinearProgressIndicator, both looked up by id in bind. The private constructor leaves bind as
 * the only way to build one. The list is checked first, so when both children are absent the error
 * names the list's id.
 */
package app.ui.binding;

import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.util2.ViewIds;


public final class ListProgressBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  private ListProgressBinding(@NonNull LinearLayout rootView, @NonNull ListView listView,
      @NonNull LinearProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.listView = listView;
    this.progressIndicator = progressIndicator;
  }

  @NonNull
  public static ListProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = ViewIds.listView;
      ListView listView = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.progressIndicator;
      LinearProgressIndicator progressIndicator =
          (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      // Casting rootView to LinearLayout throws ClassCastException for any other root type, and
      // runs only after both child lookups succeed.
      return new ListProgressBinding((LinearLayout) rootView, listView, progressIndicator);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
