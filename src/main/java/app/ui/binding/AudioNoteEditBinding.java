/*
 * Holds typed references to the views of the audio-note edit layout so that callers use fields
 * instead of repeated ID lookups. A caller either uses inflate, which creates the layout and then
 * delegates to bind, or calls bind directly on a view tree that already exists. bind resolves
 * twenty-seven required child views in a fixed order and either builds the holder from all of them
 * or throws at the first one it cannot find. The references are final and set only by the private
 * constructor, so they never change after bind returns.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.jalvolor.base.presentation.view.association.OrganizationLinkingView;
import com.jalvolor.base.presentation.view.association.PersonLinkingView;
import com.jalvolor.base.presentation.view.association.SalesLinkingView;
import com.jalvolor.base.presentation.view.note.NoteEditView;
import com.jalvolor.ui.activities.note.audionote.AudioNoteShortcutView;

public final class AudioNoteEditBinding {
  /**
   * Kept private and typed as ConstraintLayout; the cast in bind is what guarantees that type, and
   * getRoot is the only way to read it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields are read directly; each is non-null because bind only returns after every lookup
   * has succeeded.
   */
  @NonNull
  public final AudioNoteShortcutView audioNoteShortcut;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImage;

  /**
   * Dividers and the separator are held as plain View, so only View methods such as setVisibility
   * are available on them without a cast.
   */
  @NonNull
  public final View dividerOne;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CheckBox pinCheckBox;

  @NonNull
  public final NoteEditView noteEdit;

  @NonNull
  public final View dividerTwo;

  @NonNull
  public final View dividerThree;

  @NonNull
  public final OrganizationLinkingView organizationLinking;

  @NonNull
  public final PersonLinkingView personLinking;

  @NonNull
  public final View dividerFour;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final SalesLinkingView salesLinking;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final SwitchMaterial switchMaterial;

  @NonNull
  public final View dividerFive;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Private so that instances come only from bind, which is what backs the non-null contract on
   * every argument. The call at the end of bind must list its arguments in exactly this order;
   * since many parameters share a type, such as the several View and TextView slots, a swapped
   * pair would still compile and bind the wrong view.
   */
  private AudioNoteEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioNoteShortcutView audioNoteShortcut, @NonNull TextView titleText,
      @NonNull ImageView iconImage, @NonNull View dividerOne, @NonNull Button saveButton,
      @NonNull Button cancelButton, @NonNull CheckBox pinCheckBox, @NonNull NoteEditView noteEdit,
      @NonNull View dividerTwo, @NonNull View dividerThree,
      @NonNull OrganizationLinkingView organizationLinking,
      @NonNull PersonLinkingView personLinking, @NonNull View dividerFour,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull SalesLinkingView salesLinking,
      @NonNull ComposeView composeView, @NonNull RelativeLayout relativeLayout,
      @NonNull ConstraintLayout detailsLayout, @NonNull SwitchMaterial switchMaterial,
      @NonNull View dividerFive, @NonNull TextView hintText, @NonNull ScrollView scrollView,
      @NonNull View separatorView, @NonNull Spinner spinner, @NonNull TextView labelText,
      @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout appBarLayout) {
    this.rootView = rootView;
    this.audioNoteShortcut = audioNoteShortcut;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.dividerOne = dividerOne;
    this.saveButton = saveButton;
    this.cancelButton = cancelButton;
    this.pinCheckBox = pinCheckBox;
    this.noteEdit = noteEdit;
    this.dividerTwo = dividerTwo;
    this.dividerThree = dividerThree;
    this.organizationLinking = organizationLinking;
    this.personLinking = personLinking;
    this.dividerFour = dividerFour;
    this.progressIndicator = progressIndicator;
    this.salesLinking = salesLinking;
    this.composeView = composeView;
    this.relativeLayout = relativeLayout;
    this.detailsLayout = detailsLayout;
    this.switchMaterial = switchMaterial;
    this.dividerFive = dividerFive;
    this.hintText = hintText;
    this.scrollView = scrollView;
    this.separatorView = separatorView;
    this.spinner = spinner;
    this.labelText = labelText;
    this.toolbar = toolbar;
    this.appBarLayout = appBarLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws NullPointerException.
   */
  @NonNull
  public static AudioNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive layout parameters from it
    // without adding the view; with true it would return parent instead, and bind would then
    // search the wrong root.
    View root = inflater.inflate(app.util2.LayoutIds.audioNoteEdit, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so it stays in parent even if bind then throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches the children of rootView and their subtrees but never rootView
   * itself, and returns null when rootView is not a ViewGroup, so a non-group root fails on the
   * first lookup.
   */
  @NonNull
  public static AudioNoteEditBinding bind(@NonNull View rootView) {
    // Each required child is looked up by ID; the first missing one is reported by its resource name.
    int id;
    // Each break jumps past the constructor call to the error path below with id still holding the
    // failing ID; for example, if both saveButton and noteEdit are absent, the check at saveButton
    // fires first and noteEdit is never looked up.
    missingId: {
      // id is assigned before each lookup so the value the error path reads always belongs to the
      // view that came back null.
      id = app.util2.ViewIds.audioNoteShortcut;
      // The generic return type makes this assignment an unchecked cast, so a view with this ID
      // but a different class raises ClassCastException here rather than the missing-view error.
      AudioNoteShortcutView audioNoteShortcut = ViewBindings.findChildViewById(rootView, id);
      if (audioNoteShortcut == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editDividerOne;
      View dividerOne = ViewBindings.findChildViewById(rootView, id);
      if (dividerOne == null) {
        break missingId;
      }

      id = app.util2.ViewIds.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = app.util2.ViewIds.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = app.util2.ViewIds.pinCheckBox;
      CheckBox pinCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (pinCheckBox == null) {
        break missingId;
      }

      // noteEdit and the three linking views below are custom classes found the same way; the
      // layout must declare those classes or subclasses under these IDs.
      id = app.util2.ViewIds.noteEdit;
      NoteEditView noteEdit = ViewBindings.findChildViewById(rootView, id);
      if (noteEdit == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editDividerTwo;
      View dividerTwo = ViewBindings.findChildViewById(rootView, id);
      if (dividerTwo == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editDividerThree;
      View dividerThree = ViewBindings.findChildViewById(rootView, id);
      if (dividerThree == null) {
        break missingId;
      }

      id = app.util2.ViewIds.organizationLinking;
      OrganizationLinkingView organizationLinking = ViewBindings.findChildViewById(rootView, id);
      if (organizationLinking == null) {
        break missingId;
      }

      id = app.util2.ViewIds.personLinking;
      PersonLinkingView personLinking = ViewBindings.findChildViewById(rootView, id);
      if (personLinking == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editDividerFour;
      View dividerFour = ViewBindings.findChildViewById(rootView, id);
      if (dividerFour == null) {
        break missingId;
      }

      id = app.util2.ViewIds.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = app.util2.ViewIds.salesLinking;
      SalesLinkingView salesLinking = ViewBindings.findChildViewById(rootView, id);
      if (salesLinking == null) {
        break missingId;
      }

      // Only the reference to the ComposeView is stored; nothing in bind sets its content.
      id = app.util2.ViewIds.editComposeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editRelativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editDetailsLayout;
      ConstraintLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editSwitch;
      SwitchMaterial switchMaterial = ViewBindings.findChildViewById(rootView, id);
      if (switchMaterial == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editDividerFive;
      View dividerFive = ViewBindings.findChildViewById(rootView, id);
      if (dividerFive == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editHint;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editSeparator;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editSpinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = app.util2.ViewIds.editLabel;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Because the search covers every descendant, an ID that appears more than once in the tree
      // resolves to whichever match the search reaches first.
      id = app.util2.ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = app.util2.ViewIds.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // rootView is cast only after all lookups pass, so a root of another layout type whose
      // children are all present throws ClassCastException instead of the missing-view error.
      return new AudioNoteEditBinding((ConstraintLayout) rootView, audioNoteShortcut, titleText,
          iconImage, dividerOne, saveButton, cancelButton, pinCheckBox, noteEdit, dividerTwo,
          dividerThree, organizationLinking, personLinking, dividerFour, progressIndicator,
          salesLinking, composeView, relativeLayout, detailsLayout, switchMaterial, dividerFive,
          hintText, scrollView, separatorView, spinner, labelText, toolbar, appBarLayout);
    }
    // getResourceName turns the numeric ID into a name of the form package:type/entry for the
    // message, and itself throws Resources.NotFoundException if the ID is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null keeps the @NonNull contract on the result of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
