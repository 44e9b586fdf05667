/*
 * Binds a FrameLayout-rooted layout that holds an included sub-layout, a LinearProgressIndicator
 * and a WebView. inflate builds the views and calls bind, which looks the children up by id. The
 * included view is not kept as a view but bound in turn through ContactInfoBinding, so callers
 * reach its contents through a nested binding. Construction only completes when all three lookups
 * succeed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;

import app.viewbinding.ContactInfoBinding;

public final class WebViewProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ContactInfoBinding includedBar;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final WebView webView;

  private WebViewProgressBinding(@NonNull FrameLayout rootView,
      @NonNull ContactInfoBinding includedBar,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull WebView webView) {
    this.rootView = rootView;
    this.includedBar = includedBar;
    this.progressIndicator = progressIndicator;
    this.webView = webView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebViewProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.webViewProgress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewProgressBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      id = ViewIds.includedBar;
      // Found as a plain View with no cast, because it is only handed on to
      // ContactInfoBinding.bind.
      View includedBar = ViewBindings.findChildViewById(rootView, id);
      if (includedBar == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception it throws propagates first and the
      // progress indicator and web view are not checked.
      ContactInfoBinding binding_includedBar = ContactInfoBinding.bind(includedBar);

      id = ViewIds.progressIndicator;
      LinearProgressIndicator progressIndicator =
          (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = ViewIds.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebViewProgressBinding((FrameLayout) rootView, binding_includedBar,
          progressIndicator, webView);
    }
    // id holds whichever of the three ids was being checked when the block was left;
    // getResourceName turns it into the package:type/entry name used in the message.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
