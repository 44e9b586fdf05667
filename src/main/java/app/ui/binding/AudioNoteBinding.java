/*
 * Turns the audio-note layout into an object holding typed references to its views, so callers do
 * not repeat id lookups. The inflate overloads build the view tree and hand its root to bind. bind
 * resolves each required child by id in a fixed order and casts it to its expected type. If a
 * child is absent, bind stops there and throws with the resource name of the first id it could not
 * find; otherwise it passes every reference to the private constructor. bodyLayout is the root
 * itself, because bind uses the same object for both.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBindings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.note.NoteEditView;
import com.jalvolor.ui.note.AudioNotePlayerView;


/**
 * Instances come only from bind, directly or through inflate, so every public field holds a
 * non-null view once construction succeeds.
 */
public final class AudioNoteBinding {
    @NonNull
    public final AudioNotePlayerView audioPlayer;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final TextView durationText;

    @NonNull
    public final ImageView playIcon;

    @NonNull
    public final View divider;

    @NonNull
    public final NoteEditView noteEditor;

    @NonNull
    public final LinearProgressIndicator progressBar;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ConstraintLayout bodyLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final AppBarLayout appBar;
    /**
     * Same ConstraintLayout object that bodyLayout refers to, since bind passes rootView for both
     * arguments.
     */
    @NonNull
    private final ConstraintLayout root;

    private AudioNoteBinding(@NonNull ConstraintLayout root,
            @NonNull AudioNotePlayerView audioPlayer, @NonNull LinearLayout contentLayout,
            @NonNull TextView durationText, @NonNull ImageView playIcon, @NonNull View divider,
            @NonNull NoteEditView noteEditor, @NonNull LinearProgressIndicator progressBar,
            @NonNull ImageView closeIcon, @NonNull ConstraintLayout bodyLayout,
            @NonNull MaterialToolbar toolbar, @NonNull AppBarLayout appBar) {
        this.root = root;
        this.audioPlayer = audioPlayer;
        this.contentLayout = contentLayout;
        this.durationText = durationText;
        this.playIcon = playIcon;
        this.divider = divider;
        this.noteEditor = noteEditor;
        this.progressBar = progressBar;
        this.closeIcon = closeIcon;
        this.bodyLayout = bodyLayout;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }

    @NonNull
    public static AudioNoteBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioNoteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from the
        // parent without adding the view yet. Adding it separately keeps the returned view as the
        // layout's own root rather than parent, which is what bind must receive.
        View root = inflater.inflate(LayoutIds.audioNote, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioNoteBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the child that was
        // missing.
        int id;
        // Each break leaves this block and skips the constructor call, falling through to the
        // error path below. A view found under an id but of another type fails earlier, with
        // ClassCastException at its cast.
        missingId: {
            id = ViewIds.audioPlayer;
            AudioNotePlayerView audioPlayer = (AudioNotePlayerView) ViewBindings.findChildViewById(rootView, id);
            if (audioPlayer == null) {
                break missingId;
            }

            id = ViewIds.noteContentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.durationText;
            TextView durationText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = ViewIds.playIcon;
            ImageView playIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (playIcon == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.noteEditor;
            NoteEditView noteEditor = (NoteEditView) ViewBindings.findChildViewById(rootView, id);
            if (noteEditor == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            LinearProgressIndicator progressBar = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.closeIcon;
            ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            // Not looked up: the root itself is cast, so a root that is not a ConstraintLayout
            // throws ClassCastException here, before toolbar and appBar are searched.
            ConstraintLayout bodyLayout = (ConstraintLayout) rootView;

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = ViewIds.audioNoteAppBar;
            AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            return new AudioNoteBinding((ConstraintLayout) rootView, audioPlayer, contentLayout, durationText, playIcon, divider, noteEditor, progressBar, closeIcon, bodyLayout, toolbar, appBar);
        }
        // getResourceName gives the package-qualified name of the id, in the form
        // package:type/entry, so the message identifies the layout element rather than a bare
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
