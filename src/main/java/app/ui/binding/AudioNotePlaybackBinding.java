/*
 * Binds the audio-note playback layout: inflate creates it and hands the root to bind, and bind
 * can also be used on an existing tree. bind resolves seventeen required child views in a fixed
 * order, checking each for null, and constructs the holder only when all are found. The first
 * absent view ends the search and raises an exception naming its resource. After construction the
 * references are final and read through public fields, with the root returned by getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.jalvolor.ui.activities.note.audionote.SoundWavesView;

public final class AudioNotePlaybackBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView recordImage;

  @NonNull
  public final ImageView moreImage;

  /**
   * bind only stores the CircularProgressBar and SoundWavesView references; it configures neither
   * view.
   */
  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final SoundWavesView soundWaves;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final SwitchMaterial switchMaterial;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView elapsedText;

  /**
   * transcriptionLabel is filled from the view with ID playbackDuration, and recordImage from
   * playbackEdit, so a field's name does not tell which layout view it holds; check the ID in bind
   * before relying on the name.
   */
  @NonNull
  public final TextView transcriptionLabel;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView footerText;

  /**
   * The argument list at the end of bind must follow this parameter order; with several TextView
   * and ImageView slots of the same type, a swapped pair compiles and binds the wrong view.
   */
  private AudioNotePlaybackBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerView,
      @NonNull Button actionButton, @NonNull TextView titleText, @NonNull ImageView shareImage,
      @NonNull ImageView recordImage, @NonNull ImageView moreImage,
      @NonNull CircularProgressBar progressBar, @NonNull SoundWavesView soundWaves,
      @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView timeText, @NonNull SwitchMaterial switchMaterial,
      @NonNull TextView subtitleText, @NonNull TextView elapsedText, @NonNull TextView transcriptionLabel,
      @NonNull TextView headerText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.shareImage = shareImage;
    this.recordImage = recordImage;
    this.moreImage = moreImage;
    this.progressBar = progressBar;
    this.soundWaves = soundWaves;
    this.toolbar = toolbar;
    this.appBarLayout = appBarLayout;
    this.timeText = timeText;
    this.switchMaterial = switchMaterial;
    this.subtitleText = subtitleText;
    this.elapsedText = elapsedText;
    this.transcriptionLabel = transcriptionLabel;
    this.headerText = headerText;
    this.footerText = footerText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioNotePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the new root rather than parent, which is the
    // view bind needs.
    View root = inflater.inflate(app.util2.LayoutIds.audioNotePlayback, parent, false);
    // attachToParent true requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioNotePlaybackBinding bind(@NonNull View rootView) {
    // Each required child is looked up by ID; the first missing one is reported by its resource name.
    int id;
    // The lookup order decides which ID is named when several views are absent; with both timeText
    // and footerText missing, the check for playbackTime breaks first and playbackFooter is never
    // searched.
    missingId: {
      id = app.util2.ViewIds.playbackDivider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackAction;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackShare;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackEdit;
      ImageView recordImage = ViewBindings.findChildViewById(rootView, id);
      if (recordImage == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackMore;
      ImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      // This uses the ID name progressBar, the same one AudioNoteRecordBinding looks up; each bind
      // searches only beneath its own root, so the two do not interfere.
      id = app.util2.ViewIds.progressBar;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackSoundWaves;
      SoundWavesView soundWaves = ViewBindings.findChildViewById(rootView, id);
      if (soundWaves == null) {
        break missingId;
      }

      id = app.util2.ViewIds.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The app bar uses the prefixed ID playbackAppBarLayout while the toolbar above uses the
      // plain toolbar ID, so both must appear under those exact names in this layout.
      id = app.util2.ViewIds.playbackAppBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackTime;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackSwitch;
      SwitchMaterial switchMaterial = ViewBindings.findChildViewById(rootView, id);
      if (switchMaterial == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackSubtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackElapsed;
      TextView elapsedText = ViewBindings.findChildViewById(rootView, id);
      if (elapsedText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackDuration;
      TextView transcriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionLabel == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.playbackFooter;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only once all seventeen lookups succeed, so a wrongly typed
      // root with every child present fails with ClassCastException.
      return new AudioNotePlaybackBinding((ConstraintLayout) rootView, dividerView, actionButton,
          titleText, shareImage, recordImage, moreImage, progressBar, soundWaves, toolbar,
          appBarLayout, timeText, switchMaterial, subtitleText, elapsedText, transcriptionLabel,
          headerText, footerText);
    }
    // If the ID left by the failed step is unknown to the resources, getResourceName throws
    // Resources.NotFoundException instead of the missing-view error below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
