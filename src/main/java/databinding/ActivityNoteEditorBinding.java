/*
 * Binds the note editor layout: bind looks up seven required children and hands them, with the
 * root cast to LinearLayout, to a constructor that only stores them. An instance therefore exists
 * only once every lookup has succeeded. inflate builds the tree, attaches it to a parent when
 * asked, and delegates to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.jalvolor.R;
import com.jalvolor.base.presentation.view.note.NoteEditView;
import com.jalvolor.ui.note.AudioNotePlayerView;

/**
 * The activity note editor (ui.note.NoteEditorActivity): its toolbar, the note, the audio note
 * player, the record and image-to-text buttons, the recognition progress and the tooltip anchor.
 */
public final class ActivityNoteEditorBinding {
    /**
     * The root itself, exposed publicly under this name as well as through getRoot.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final NoteEditView noteEditor;

    @NonNull
    public final View imageToTextAnchor;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final AudioNotePlayerView audioNoteView;

    @NonNull
    public final ImageView recordAudioNoteButton;

    @NonNull
    public final ImageView imageToTextButton;

    /**
     * Performs no lookups or checks; bind ensures that every argument is non-null before calling
     * it.
     */
    private ActivityNoteEditorBinding(@NonNull LinearLayout container, @NonNull MaterialToolbar toolbar,
            @NonNull NoteEditView noteEditor, @NonNull View imageToTextAnchor, @NonNull ProgressBar progress,
            @NonNull AudioNotePlayerView audioNoteView, @NonNull ImageView recordAudioNoteButton,
            @NonNull ImageView imageToTextButton) {
        this.container = container;
        this.toolbar = toolbar;
        this.noteEditor = noteEditor;
        this.imageToTextAnchor = imageToTextAnchor;
        this.progress = progress;
        this.audioNoteView = audioNoteView;
        this.recordAudioNoteButton = recordAudioNoteButton;
        this.imageToTextButton = imageToTextButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return container;
    }

    @NonNull
    public static ActivityNoteEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent without attaching, so the root's layout_ attributes are honoured,
     * then attaches with addView if asked; attachToParent true needs a non-null parent.
     */
    @NonNull
    public static ActivityNoteEditorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_note_editor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNoteEditorBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so when a branch fails and control
        // falls through to the throw, the message names that view. For instance, if noteEditorText
        // is absent, id is left at noteEditorText and the remaining five lookups never run.
        int id = R.id.noteEditorToolbar;
        MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.noteEditorText;
            NoteEditView noteEditor = ViewBindings.findChildViewById(rootView, id);
            if (noteEditor != null) {
                id = R.id.noteEditorImageToTextAnchor;
                View imageToTextAnchor = ViewBindings.findChildViewById(rootView, id);
                if (imageToTextAnchor != null) {
                    id = R.id.noteEditorProgress;
                    ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                    if (progress != null) {
                        id = R.id.noteEditorAudioNote;
                        AudioNotePlayerView audioNoteView = ViewBindings.findChildViewById(rootView, id);
                        if (audioNoteView != null) {
                            id = R.id.noteEditorRecordAudio;
                            ImageView recordAudioNoteButton = ViewBindings.findChildViewById(rootView, id);
                            if (recordAudioNoteButton != null) {
                                id = R.id.noteEditorImageToText;
                                ImageView imageToTextButton = ViewBindings.findChildViewById(rootView, id);
                                if (imageToTextButton != null) {
                                    // Reached only when all seven lookups returned non-null; the
                                    // cast requires the root to be a LinearLayout.
                                    return new ActivityNoteEditorBinding((LinearLayout) rootView, toolbar, noteEditor,
                                            imageToTextAnchor, progress, audioNoteView, recordAudioNoteButton,
                                            imageToTextButton);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any failed check in the chain above lands here, with id pointing at the first missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
