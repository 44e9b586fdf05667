/*
 * Holds typed references to an activity row's five child views and to its LinearLayout root. bind
 * looks each child up by id in a fixed order and builds the binding only when all five are found.
 * The first missing view stops the chain, and its resource name goes into a NullPointerException.
 * getRoot returns the root for attaching to a parent.
 */
package bindings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * An activity row (layout activity_item): the done checkbox, the type icon, the subject, the
 * date/contact subtitle and the note.
 */
public final class ActivityItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CheckBox doneCheckbox;

    @NonNull
    public final ImageView activityTypeIcon;

    @NonNull
    public final TextView activitySubject;

    @NonNull
    public final TextView activitySubtitle;

    @NonNull
    public final TextView activityNote;

    private ActivityItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox doneCheckbox,
            @NonNull ImageView activityTypeIcon, @NonNull TextView activitySubject,
            @NonNull TextView activitySubtitle, @NonNull TextView activityNote) {
        this.rootView = rootView;
        this.doneCheckbox = doneCheckbox;
        this.activityTypeIcon = activityTypeIcon;
        this.activitySubject = activitySubject;
        this.activitySubtitle = activitySubtitle;
        this.activityNote = activityNote;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * bind inflates nothing: the caller passes an already inflated row, whose root must be a
     * LinearLayout or the cast throws ClassCastException.
     */
    @NonNull
    public static ActivityItemBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup fails it still holds the missing
        // view's id; for example, an absent subject leaves id at R.id.activityItemSubject when
        // control falls through to the throw.
        int id = R.id.activityDoneCheckbox;
        CheckBox doneCheckbox = ViewBindings.findChildViewById(rootView, id);
        if (doneCheckbox != null) {
            id = R.id.activityItemTypeIcon;
            ImageView activityTypeIcon = ViewBindings.findChildViewById(rootView, id);
            if (activityTypeIcon != null) {
                id = R.id.activityItemSubject;
                TextView activitySubject = ViewBindings.findChildViewById(rootView, id);
                if (activitySubject != null) {
                    id = R.id.activityItemSubtitle;
                    TextView activitySubtitle = ViewBindings.findChildViewById(rootView, id);
                    if (activitySubtitle != null) {
                        id = R.id.activityItemNote;
                        TextView activityNote = ViewBindings.findChildViewById(rootView, id);
                        if (activityNote != null) {
                            return new ActivityItemBinding((LinearLayout) rootView, doneCheckbox,
                                    activityTypeIcon, activitySubject, activitySubtitle, activityNote);
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null; getResourceName gives the id's
        // "package:type/name" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
