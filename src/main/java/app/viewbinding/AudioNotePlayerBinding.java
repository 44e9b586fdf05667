/*
 * Binds the audio note player's views to typed fields so player code reaches them without
 * findViewById. inflate merges the layout's children straight into the given parent and then hands
 * that parent to bind. bind looks up all thirteen required views under it and fails with the
 * missing view's resource name if any is absent. The object is built only once every view was
 * found, so every public field is non-null.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.util2.LayoutIds;
import app.util2.ViewIds;

/**
 * Binds the audio_note_player layout, a merge layout inflated into its parent
     (AudioNotePlayerView):
 * the record prompt, the note's name and time, the playback buttons, the download and playback
     bars.
 */
public final class AudioNotePlayerBinding implements ViewBinding {
  /**
   * For this merge layout the root is the parent passed to inflate or bind, not a view of the
   * layout itself, and getRoot returns that parent.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final ImageView deleteBtn;
  /**
   * Typed as a plain View, so only View methods apply without a cast.
   */
  @NonNull
  public final View divider;
  @NonNull
  public final ProgressBar download;
  @NonNull
  public final ImageView forwardBtn;
  @NonNull
  public final ImageView pauseBtn;
  @NonNull
  public final ImageView playBtn;
  @NonNull
  public final ProgressBar progressBar;
  @NonNull
  public final ImageView recordBtn;
  @NonNull
  public final TextView recordTv;
  @NonNull
  public final TextView recordedNameTv;
  @NonNull
  public final TextView recordedTimeTv;
  @NonNull
  public final ImageView rewindBtn;
  @NonNull
  public final ImageView startOverBtn;
  /**
   * Private: only bind calls it, after every lookup has succeeded.
   */
  private AudioNotePlayerBinding(@NonNull View rootView, @NonNull ImageView deleteBtn, @NonNull View
      divider, @NonNull ProgressBar download, @NonNull ImageView forwardBtn, @NonNull ImageView
      pauseBtn, @NonNull ImageView playBtn, @NonNull ProgressBar progressBar, @NonNull ImageView
      recordBtn, @NonNull TextView recordTv, @NonNull TextView recordedNameTv, @NonNull TextView
      recordedTimeTv, @NonNull ImageView rewindBtn, @NonNull ImageView startOverBtn) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.divider = divider;
    this.download = download;
    this.forwardBtn = forwardBtn;
    this.pauseBtn = pauseBtn;
    this.playBtn = playBtn;
    this.progressBar = progressBar;
    this.recordBtn = recordBtn;
    this.recordTv = recordTv;
    this.recordedNameTv = recordedNameTv;
    this.recordedTimeTv = recordedTimeTv;
    this.rewindBtn = rewindBtn;
    this.startOverBtn = startOverBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflating with a non-null parent attaches the merge layout's children directly to it. The
   * layout has no root of its own, so this overload always attaches.
   */
  @NonNull
  public static AudioNotePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop Java callers from passing null, so this check turns that case
    // into an NPE named parent before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.audioNotePlayer, parent);
    return bind(parent);
  }

  @NonNull
  public static AudioNotePlayerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = ViewIds.deleteBtn;
      // findChildViewById searches the root's descendants but not the root itself.
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = ViewIds.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.download;
      ProgressBar download = ViewBindings.findChildViewById(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = ViewIds.forwardBtn;
      ImageView forwardBtn = ViewBindings.findChildViewById(rootView, id);
      if (forwardBtn == null) {
        break missingId;
      }

      id = ViewIds.pauseBtn;
      ImageView pauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (pauseBtn == null) {
        break missingId;
      }

      id = ViewIds.playBtn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.recordBtn;
      ImageView recordBtn = ViewBindings.findChildViewById(rootView, id);
      if (recordBtn == null) {
        break missingId;
      }

      id = ViewIds.recordTv;
      TextView recordTv = ViewBindings.findChildViewById(rootView, id);
      if (recordTv == null) {
        break missingId;
      }

      id = ViewIds.recordedNameTv;
      TextView recordedNameTv = ViewBindings.findChildViewById(rootView, id);
      if (recordedNameTv == null) {
        break missingId;
      }

      id = ViewIds.recordedTimeTv;
      TextView recordedTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (recordedTimeTv == null) {
        break missingId;
      }

      id = ViewIds.rewindBtn;
      ImageView rewindBtn = ViewBindings.findChildViewById(rootView, id);
      if (rewindBtn == null) {
        break missingId;
      }

      id = ViewIds.startOverBtn;
      ImageView startOverBtn = ViewBindings.findChildViewById(rootView, id);
      if (startOverBtn == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned a view.
      return new AudioNotePlayerBinding(rootView, deleteBtn, divider, download, forwardBtn,
          pauseBtn, playBtn, progressBar, recordBtn, recordTv, recordedNameTv, recordedTimeTv,
          rewindBtn, startOverBtn);
    }
    // Example: if recordTv is absent, the first eight lookups pass, id is left at
    // ViewIds.recordTv, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
