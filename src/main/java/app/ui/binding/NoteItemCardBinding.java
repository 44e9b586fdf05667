/*
 * Holds typed references for a note card whose root view is itself a CardView. Instances are made
 * only through bind, which takes an already inflated card view, looks up eleven required child IDs
 * in order, and stores the root as both the private root and the public cardView field. The first
 * child it cannot find stops the lookups and raises an exception naming that ID's resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

public final class NoteItemCardBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView titleText;

  /**
   * Refers to the same object as rootView: both come from casting the view passed to bind.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView statusText;

  /**
   * The call at the end of bind must pass arguments in this order; rootView and cardView are both
   * CardView and the many TextView slots share a type, so a swap still compiles.
   */
  private NoteItemCardBinding(@NonNull CardView rootView, @NonNull TextView titleText,
      @NonNull CardView cardView, @NonNull ImageView iconImage,
      @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout detailsLayout,
      @NonNull TextView subtitleText, @NonNull ImageView arrowImage, @NonNull TextView dateText,
      @NonNull TextView timeText, @NonNull LinearLayout footerLayout, @NonNull TextView countText,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.cardView = cardView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.detailsLayout = detailsLayout;
    this.subtitleText = subtitleText;
    this.arrowImage = arrowImage;
    this.dateText = dateText;
    this.timeText = timeText;
    this.footerLayout = footerLayout;
    this.countText = countText;
    this.statusText = statusText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static NoteItemCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up by ID; the first missing one is reported by its resource name.
    int id;
    // With both noteCardIcon and noteCardStatus absent, the break at noteCardIcon fires first and
    // only that ID is named.
    missingId: {
      id = com.jalvolor.ViewIds.noteCardTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The card is the root rather than a descendant, and findChildViewById never matches the
      // root, so it is taken by casting. The cast runs after titleText is found: a non-CardView
      // root lacking noteCardTitle reports the missing view, while one that has it throws
      // ClassCastException here.
      CardView cardView = (CardView) rootView;

      id = com.jalvolor.ViewIds.noteCardIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardContent;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardDetails;
      ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardArrow;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardDate;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardFooter;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardCount;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = com.jalvolor.ViewIds.noteCardStatus;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // rootView is cast again for the root argument, giving the same object as cardView.
      return new NoteItemCardBinding((CardView) rootView, titleText, cardView, iconImage,
          contentLayout, detailsLayout, subtitleText, arrowImage, dateText, timeText,
          footerLayout, countText, statusText);
    }
    // getResourceName throws Resources.NotFoundException if the failing ID is not a known
    // resource, replacing the message built here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
