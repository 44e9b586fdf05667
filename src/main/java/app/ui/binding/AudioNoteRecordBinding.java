/*
 * Binds the audio-note recording layout, holding typed references to its eight required child
 * views under a ConstraintLayout root. inflate creates the layout and passes the root to bind,
 * while bind also accepts a tree built elsewhere. bind checks each lookup in turn and throws,
 * naming the resource, at the first view it cannot find, so a returned holder has every field set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.jalvolor.ui.activities.note.audionote.SoundWavesView;

public final class AudioNoteRecordBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final ImageView pauseImage;

  @NonNull
  public final ImageView deleteImage;

  @NonNull
  public final CircularProgressBar progressBar;

  @NonNull
  public final SoundWavesView soundWaves;

  @NonNull
  public final TextView elapsedText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView nameText;

  /**
   * Instances come only from bind; its final call must follow this parameter order, where
   * elapsedText, durationText and nameText are all TextView and would compile in any order.
   */
  private AudioNoteRecordBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView playImage,
      @NonNull ImageView pauseImage, @NonNull ImageView deleteImage,
      @NonNull CircularProgressBar progressBar, @NonNull SoundWavesView soundWaves,
      @NonNull TextView elapsedText, @NonNull TextView durationText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.playImage = playImage;
    this.pauseImage = pauseImage;
    this.deleteImage = deleteImage;
    this.progressBar = progressBar;
    this.soundWaves = soundWaves;
    this.elapsedText = elapsedText;
    this.durationText = durationText;
    this.nameText = nameText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioNoteRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the new root itself, which bind then searches;
    // parent is only added to afterwards, and only when attachToParent is true, in which case it
    // must be non-null.
    View root = inflater.inflate(app.util2.LayoutIds.audioNoteRecord, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioNoteRecordBinding bind(@NonNull View rootView) {
    // Each required child is looked up by ID; the first missing one is reported by its resource name.
    int id;
    // Checks run play, pause, delete, progress bar, sound waves, then the three texts; a layout
    // missing both recordPause and recordName reports recordPause.
    missingId: {
      id = app.util2.ViewIds.recordPlay;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = app.util2.ViewIds.recordPause;
      ImageView pauseImage = ViewBindings.findChildViewById(rootView, id);
      if (pauseImage == null) {
        break missingId;
      }

      id = app.util2.ViewIds.recordDelete;
      ImageView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = app.util2.ViewIds.progressBar;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = app.util2.ViewIds.recordSoundWaves;
      SoundWavesView soundWaves = ViewBindings.findChildViewById(rootView, id);
      if (soundWaves == null) {
        break missingId;
      }

      id = app.util2.ViewIds.recordElapsed;
      TextView elapsedText = ViewBindings.findChildViewById(rootView, id);
      if (elapsedText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.recordDuration;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = app.util2.ViewIds.recordName;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root cast comes last, so a non-ConstraintLayout root with all eight children present
      // throws ClassCastException rather than the missing-view error.
      return new AudioNoteRecordBinding((ConstraintLayout) rootView, playImage, pauseImage,
          deleteImage, progressBar, soundWaves, elapsedText, durationText, nameText);
    }
    // The message is built from the ID left in id by the failing step, for example recordDelete if
    // play and pause were found but delete was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
