/*
 * Gives typed access to the two views of the preferences_web layout, a TextView and a WebView.
 * inflate builds the layout from PreferenceResIds.preferences_web and passes the root to bind,
 * which looks both views up by id and throws if either is absent.
 */
package preferences.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvolor.preferences.presentation.PreferenceResIds;
import com.jalvolor.preferences.presentation.PreferenceViewIds;

import androidx.viewbinding.ViewBindings;

public final class PreferencesWebBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  private PreferencesWebBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRootView() {
    return rootView;
  }

  @NonNull
  public static PreferencesWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root for bind. A true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(PreferenceResIds.preferences_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesWebBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one leaves the block with its id set.
    int id;
    missingId: {
      // The field titleText is filled from web_title_text, not title_text, so an id rename in the
      // layout has to be mirrored here.
      id = PreferenceViewIds.web_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = PreferenceViewIds.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when both views were found; the root must be a LinearLayout for this cast.
      return new PreferencesWebBinding((LinearLayout) rootView, titleText, webView);
    }
    // The name of the id that failed goes into the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
