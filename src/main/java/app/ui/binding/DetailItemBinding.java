/*
 * Gives typed, non-null access to the identified views of a large layout whose root is a
 * FrameLayout, mixing platform widgets, ConstraintLayout helpers, Compose hosts and custom views.
 * inflate creates the views from the layout resource and hands the root to bind. bind looks each
 * child up by id in one fixed sequence and casts it to its field's type. The first lookup that
 * returns null ends the sequence with a NullPointerException naming that id, so a binding is only
 * ever constructed with every view found. The root is stored twice, privately as rootView and
 * publicly as rootLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.owner.OwnerView;
import com.jalvolor.base.presentation.view.profile.ProfilePicture;
import com.jalvolor.ui.activities.activitydetail.AssociationViewNew;
import com.jalvolor.ui.activities.activitydetail.NoteView;
import com.jalvolor.ui.activities.note.audionote.AudioNoteShortcutView;


public final class DetailItemBinding {
  /**
   * Same object as rootLayout, because bind passes its cast root for both constructor parameters.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is assigned once in the constructor from the view bind found under the
   * matching ViewIds entry. None is ever null, because bind throws before constructing when any
   * lookup fails.
   */
  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A ComposeView shows nothing until content is set on it, which bind does not do; the same holds
   * for the other five ComposeView fields.
   */
  @NonNull
  public final ComposeView firstComposeView;

  @NonNull
  public final ComposeView secondComposeView;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final ComposeView thirdComposeView;

  @NonNull
  public final FrameLayout firstFrame;

  @NonNull
  public final SwitchMaterial switchView;

  @NonNull
  public final TextView fifthText;

  /**
   * Held as plain View because bind looks it up without a cast, so any view class under this id is
   * accepted; secondView, thirdView, fourthView and fifthView work the same way.
   */
  @NonNull
  public final View firstView;

  /**
   * Setting visibility on a ConstraintLayout Group applies it to the views the Group references,
   * which can override visibility set directly on those views.
   */
  @NonNull
  public final Group firstGroup;

  @NonNull
  public final TextView sixthText;

  @NonNull
  public final ProfilePicture profilePicture;

  @NonNull
  public final TextView seventhText;

  @NonNull
  public final LinearLayout firstLinearLayout;

  @NonNull
  public final View secondView;

  @NonNull
  public final AudioNoteShortcutView audioNoteShortcut;

  @NonNull
  public final View thirdView;

  @NonNull
  public final LinearLayout secondLinearLayout;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView eighthText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final ComposeView fourthComposeView;

  @NonNull
  public final ConstraintLayout firstConstraintLayout;

  @NonNull
  public final View fourthView;

  @NonNull
  public final AssociationViewNew firstAssociation;

  @NonNull
  public final NoteView firstNote;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ConstraintLayout secondConstraintLayout;

  @NonNull
  public final View fifthView;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final TextView ninthText;

  @NonNull
  public final ComposeView fifthComposeView;

  /**
   * A Guideline only positions other constrained views and draws nothing, yet bind still requires
   * it, so removing it from the layout makes binding fail.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LinearLayout thirdLinearLayout;

  @NonNull
  public final TextView tenthText;

  @NonNull
  public final LinearLayout fourthLinearLayout;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final TextView eleventhText;

  @NonNull
  public final TextView twelfthText;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final NoteView secondNote;

  @NonNull
  public final ConstraintLayout thirdConstraintLayout;

  @NonNull
  public final AssociationViewNew secondAssociation;

  @NonNull
  public final OwnerView ownerView;

  @NonNull
  public final AssociationViewNew thirdAssociation;

  /**
   * Not found by id: bind casts the view it was given, so this is the root itself and never one of
   * its children.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ComposeView sixthComposeView;

  @NonNull
  public final RelativeLayout listItemsRoot;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Required by bind like every other view, so a layout without a ShimmerFrameLayout under this id
   * cannot be bound.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final Spinner spinner;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final TextView thirteenthText;

  /**
   * bind checks toolbar before appBar, so when both are absent the error names only the toolbar's
   * id.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Reached only through bind, which supplies every argument after its null checks; the
   * constructor itself only stores references and validates nothing.
   */
  private DetailItemBinding(@NonNull FrameLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull RecyclerView recyclerView,
      @NonNull ComposeView firstComposeView, @NonNull ComposeView secondComposeView,
      @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull ComposeView thirdComposeView, @NonNull FrameLayout firstFrame,
      @NonNull SwitchMaterial switchView, @NonNull TextView fifthText, @NonNull View firstView,
      @NonNull Group firstGroup, @NonNull TextView sixthText,
      @NonNull ProfilePicture profilePicture, @NonNull TextView seventhText,
      @NonNull LinearLayout firstLinearLayout, @NonNull View secondView,
      @NonNull AudioNoteShortcutView audioNoteShortcut, @NonNull View thirdView,
      @NonNull LinearLayout secondLinearLayout, @NonNull ImageView firstImage,
      @NonNull TextView eighthText, @NonNull CheckBox checkBox, @NonNull FrameLayout secondFrame,
      @NonNull ComposeView fourthComposeView, @NonNull ConstraintLayout firstConstraintLayout,
      @NonNull View fourthView, @NonNull AssociationViewNew firstAssociation,
      @NonNull NoteView firstNote, @NonNull ImageView secondImage,
      @NonNull ConstraintLayout secondConstraintLayout, @NonNull View fifthView,
      @NonNull Group secondGroup, @NonNull TextView ninthText,
      @NonNull ComposeView fifthComposeView, @NonNull Guideline guideline,
      @NonNull LinearLayout thirdLinearLayout, @NonNull TextView tenthText,
      @NonNull LinearLayout fourthLinearLayout, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull TextView eleventhText,
      @NonNull TextView twelfthText, @NonNull ImageView fifthImage,
      @NonNull NoteView secondNote, @NonNull ConstraintLayout thirdConstraintLayout,
      @NonNull AssociationViewNew secondAssociation, @NonNull OwnerView ownerView,
      @NonNull AssociationViewNew thirdAssociation,
      @NonNull FrameLayout rootLayout, @NonNull ComposeView sixthComposeView,
      @NonNull RelativeLayout listItemsRoot, @NonNull NestedScrollView scrollView,
      @NonNull ShimmerFrameLayout shimmerLayout, @NonNull Spinner spinner,
      @NonNull TextInputEditText editText, @NonNull TextView thirteenthText,
      @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout appBar) {
    // Stores the cast root; rootLayout, assigned further down, receives the same object.
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.recyclerView = recyclerView;
    this.firstComposeView = firstComposeView;
    this.secondComposeView = secondComposeView;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.thirdComposeView = thirdComposeView;
    this.firstFrame = firstFrame;
    this.switchView = switchView;
    this.fifthText = fifthText;
    this.firstView = firstView;
    this.firstGroup = firstGroup;
    this.sixthText = sixthText;
    this.profilePicture = profilePicture;
    this.seventhText = seventhText;
    this.firstLinearLayout = firstLinearLayout;
    this.secondView = secondView;
    this.audioNoteShortcut = audioNoteShortcut;
    this.thirdView = thirdView;
    this.secondLinearLayout = secondLinearLayout;
    this.firstImage = firstImage;
    this.eighthText = eighthText;
    this.checkBox = checkBox;
    this.secondFrame = secondFrame;
    this.fourthComposeView = fourthComposeView;
    this.firstConstraintLayout = firstConstraintLayout;
    this.fourthView = fourthView;
    this.firstAssociation = firstAssociation;
    this.firstNote = firstNote;
    this.secondImage = secondImage;
    this.secondConstraintLayout = secondConstraintLayout;
    this.fifthView = fifthView;
    this.secondGroup = secondGroup;
    this.ninthText = ninthText;
    this.fifthComposeView = fifthComposeView;
    this.guideline = guideline;
    this.thirdLinearLayout = thirdLinearLayout;
    this.tenthText = tenthText;
    this.fourthLinearLayout = fourthLinearLayout;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.fifthImage = fifthImage;
    this.secondNote = secondNote;
    this.thirdConstraintLayout = thirdConstraintLayout;
    this.secondAssociation = secondAssociation;
    this.ownerView = ownerView;
    this.thirdAssociation = thirdAssociation;
    this.rootLayout = rootLayout;
    this.sixthComposeView = sixthComposeView;
    this.listItemsRoot = listItemsRoot;
    this.scrollView = scrollView;
    this.shimmerLayout = shimmerLayout;
    this.spinner = spinner;
    this.editText = editText;
    this.thirteenthText = thirteenthText;
    this.toolbar = toolbar;
    this.appBar = appBar;
  }

  @NonNull
  public static DetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater produces no layout params for the root, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since attaching dereferences it.
   */
  @NonNull
  public static DetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's own root rather than parent, which
    // is what bind needs; parent only supplies layout params here.
    View root = inflater.inflate(LayoutIds.detailItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable directly on a root inflated elsewhere, provided it is a FrameLayout containing every id
   * looked up below.
   */
  @NonNull
  public static DetailItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    // Every exit from this block other than the final return is a break taken with id set to the
    // view that was absent.
    missingId: {
      // Lookups run in this fixed order and stop at the first null. One call therefore reports a
      // single missing id even when several are absent, and views after it are never searched.
      id = ViewIds.firstText;
      // findChildViewById searches the children of rootView at any depth, not rootView itself, and
      // returns null when rootView is not a ViewGroup. A plain View root therefore fails right
      // here with the name of ViewIds.firstText.
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // Reassigning id before each search keeps the reported name in step with the failing view;
      // skipping one assignment would make a failure report the previous view's name.
      id = ViewIds.secondText;
      // If two descendants share an id, the first match found depth-first in child order is
      // returned, so a duplicate id binds the earliest one in the layout.
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      // A view with this id but another class makes the cast throw ClassCastException, which
      // escapes bind in place of the missing-view error.
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.firstComposeView;
      ComposeView firstComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (firstComposeView == null) {
        break missingId;
      }

      id = ViewIds.secondComposeView;
      ComposeView secondComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (secondComposeView == null) {
        break missingId;
      }

      id = ViewIds.thirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.fourthText;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = ViewIds.thirdComposeView;
      ComposeView thirdComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (thirdComposeView == null) {
        break missingId;
      }

      id = ViewIds.firstFrame;
      FrameLayout firstFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstFrame == null) {
        break missingId;
      }

      id = ViewIds.switchView;
      SwitchMaterial switchView = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (switchView == null) {
        break missingId;
      }

      id = ViewIds.fifthText;
      TextView fifthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = ViewIds.firstView;
      // No cast here, so absence is the only way this id can fail.
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = ViewIds.firstGroup;
      // A Group is found like any other view, since it sits in the hierarchy even though it draws
      // nothing.
      Group firstGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = ViewIds.sixthText;
      TextView sixthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = ViewIds.profilePicture;
      // ProfilePicture is a custom view class; the layout must declare this id with that class or
      // a subclass for the cast to pass.
      ProfilePicture profilePicture = (ProfilePicture) ViewBindings.findChildViewById(rootView, id);
      if (profilePicture == null) {
        break missingId;
      }

      id = ViewIds.seventhText;
      TextView seventhText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      id = ViewIds.firstLinearLayout;
      LinearLayout firstLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.secondView;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = ViewIds.audioNoteShortcut;
      AudioNoteShortcutView audioNoteShortcut =
          (AudioNoteShortcutView) ViewBindings.findChildViewById(rootView, id);
      if (audioNoteShortcut == null) {
        break missingId;
      }

      id = ViewIds.thirdView;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      id = ViewIds.secondLinearLayout;
      LinearLayout secondLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.firstImage;
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = ViewIds.eighthText;
      TextView eighthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      id = ViewIds.checkBox;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = ViewIds.secondFrame;
      FrameLayout secondFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondFrame == null) {
        break missingId;
      }

      id = ViewIds.fourthComposeView;
      ComposeView fourthComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (fourthComposeView == null) {
        break missingId;
      }

      id = ViewIds.firstConstraintLayout;
      ConstraintLayout firstConstraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstConstraintLayout == null) {
        break missingId;
      }

      id = ViewIds.fourthView;
      View fourthView = ViewBindings.findChildViewById(rootView, id);
      if (fourthView == null) {
        break missingId;
      }

      id = ViewIds.firstAssociation;
      // firstAssociation, secondAssociation and thirdAssociation share the AssociationViewNew
      // class but have separate ids, each checked on its own.
      AssociationViewNew firstAssociation =
          (AssociationViewNew) ViewBindings.findChildViewById(rootView, id);
      if (firstAssociation == null) {
        break missingId;
      }

      id = ViewIds.firstNote;
      // firstNote and secondNote share the NoteView class; with both absent, only firstNote's id
      // is reported because it is checked first.
      NoteView firstNote = (NoteView) ViewBindings.findChildViewById(rootView, id);
      if (firstNote == null) {
        break missingId;
      }

      id = ViewIds.secondImage;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = ViewIds.secondConstraintLayout;
      ConstraintLayout secondConstraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondConstraintLayout == null) {
        break missingId;
      }

      id = ViewIds.fifthView;
      View fifthView = ViewBindings.findChildViewById(rootView, id);
      if (fifthView == null) {
        break missingId;
      }

      id = ViewIds.secondGroup;
      Group secondGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = ViewIds.ninthText;
      TextView ninthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = ViewIds.fifthComposeView;
      ComposeView fifthComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (fifthComposeView == null) {
        break missingId;
      }

      id = ViewIds.guideline;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.thirdLinearLayout;
      LinearLayout thirdLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.tenthText;
      TextView tenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = ViewIds.fourthLinearLayout;
      LinearLayout fourthLinearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthLinearLayout == null) {
        break missingId;
      }

      id = ViewIds.thirdImage;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = ViewIds.fourthImage;
      ImageView fourthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = ViewIds.eleventhText;
      TextView eleventhText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = ViewIds.twelfthText;
      TextView twelfthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      id = ViewIds.fifthImage;
      ImageView fifthImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = ViewIds.secondNote;
      NoteView secondNote = (NoteView) ViewBindings.findChildViewById(rootView, id);
      if (secondNote == null) {
        break missingId;
      }

      id = ViewIds.thirdConstraintLayout;
      ConstraintLayout thirdConstraintLayout =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdConstraintLayout == null) {
        break missingId;
      }

      id = ViewIds.secondAssociation;
      AssociationViewNew secondAssociation =
          (AssociationViewNew) ViewBindings.findChildViewById(rootView, id);
      if (secondAssociation == null) {
        break missingId;
      }

      id = ViewIds.ownerView;
      OwnerView ownerView = (OwnerView) ViewBindings.findChildViewById(rootView, id);
      if (ownerView == null) {
        break missingId;
      }

      id = ViewIds.thirdAssociation;
      AssociationViewNew thirdAssociation =
          (AssociationViewNew) ViewBindings.findChildViewById(rootView, id);
      if (thirdAssociation == null) {
        break missingId;
      }

      // The root is cast, not searched for. A non-FrameLayout root throws ClassCastException here,
      // but only after the fifty lookups above all succeed, so a missing earlier view is reported
      // first.
      FrameLayout rootLayout = (FrameLayout) rootView;

      id = ViewIds.sixthComposeView;
      // The nine lookups from here on run only once the root cast has passed.
      ComposeView sixthComposeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (sixthComposeView == null) {
        break missingId;
      }

      id = ViewIds.listItemsRoot;
      RelativeLayout listItemsRoot = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (listItemsRoot == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      // Nesting does not matter: a view inside this or any other container below rootView is found
      // by the same search.
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.shimmerLayout;
      ShimmerFrameLayout shimmerLayout =
          (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      id = ViewIds.spinner;
      Spinner spinner = (Spinner) ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = ViewIds.editText;
      // Cast to TextInputEditText, so a plain EditText declared under this id fails the cast.
      TextInputEditText editText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = ViewIds.thirteenthText;
      TextView thirteenthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirteenthText == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      // Last lookup: reaching the return below means every field has a non-null view of the
      // declared class.
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameter order. Many parameters share a
      // class such as TextView, ComposeView or View, so a swap still compiles and binds a view to
      // the wrong field.
      return new DetailItemBinding(rootLayout, firstText, secondText, recyclerView,
          firstComposeView, secondComposeView, thirdText, fourthText, thirdComposeView,
          firstFrame, switchView, fifthText, firstView, firstGroup, sixthText, profilePicture,
          seventhText, firstLinearLayout, secondView, audioNoteShortcut, thirdView,
          secondLinearLayout, firstImage, eighthText, checkBox, secondFrame, fourthComposeView,
          firstConstraintLayout, fourthView, firstAssociation, firstNote, secondImage,
          secondConstraintLayout, fifthView, secondGroup, ninthText, fifthComposeView, guideline,
          thirdLinearLayout, tenthText, fourthLinearLayout, thirdImage, fourthImage, eleventhText,
          twelfthText, fifthImage, secondNote, thirdConstraintLayout, secondAssociation,
          ownerView, thirdAssociation, rootLayout, sixthComposeView, listItemsRoot, scrollView,
          shimmerLayout, spinner, editText, thirteenthText, toolbar, appBar);
    }
    // getResourceName turns id into its full package:type/entry name. For an id with no resource
    // entry it throws Resources.NotFoundException instead of reaching the throw below.
    String resourceName = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means bind, and both inflate methods through it, never
    // hand back a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
