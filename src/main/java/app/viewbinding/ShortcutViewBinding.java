/*
 * Binds the shortcut layout's five required views to typed fields. inflate merges the layout into
 * the given parent and passes that parent to bind. bind finds each view by id in a fixed order and
 * throws, naming the first one that is missing.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.util2.LayoutIds;
import app.util2.ViewIds;

/**
 * Binds the shortcut_view layout, a merge layout inflated into its parent (AudioNoteShortcutView):
 * the record button and prompt, the recorded note's name, play and delete.
 */
public final class ShortcutViewBinding implements ViewBinding {
  /**
   * The parent the layout was merged into, since the merge layout has no root view of its own.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView deleteBtn;

  @NonNull
  public final ImageView playBtn;

  @NonNull
  public final ImageView recordBtn;

  @NonNull
  public final TextView recordTv;

  @NonNull
  public final TextView recordedNameTv;

  private ShortcutViewBinding(@NonNull View rootView, @NonNull ImageView deleteBtn,
      @NonNull ImageView playBtn, @NonNull ImageView recordBtn, @NonNull TextView recordTv,
      @NonNull TextView recordedNameTv) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.playBtn = playBtn;
    this.recordBtn = recordBtn;
    this.recordTv = recordTv;
    this.recordedNameTv = recordedNameTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Same contract as the audio player binding: parent must be non-null and receives the layout's
   * children directly.
   */
  @NonNull
  public static ShortcutViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.shortcutView, parent);
    return bind(parent);
  }

  @NonNull
  public static ShortcutViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // ViewIds.deleteBtn, playBtn, recordBtn, recordTv and recordedNameTv are the same constants
      // the audio player binding uses, so both layouts share these ids.
      id = ViewIds.deleteBtn;
      ImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = ViewIds.playBtn;
      ImageView playBtn = ViewBindings.findChildViewById(rootView, id);
      if (playBtn == null) {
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

      // Reached only after all five lookups found a view, so each field is non-null.
      return new ShortcutViewBinding(rootView, deleteBtn, playBtn, recordBtn, recordTv,
          recordedNameTv);
    }
    // getResourceName turns the id of the first missing view into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
