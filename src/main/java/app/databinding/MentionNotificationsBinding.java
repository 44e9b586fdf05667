/*
 * Holds the views of the mention notifications layout so callers reach them as typed fields
 * instead of by id lookups. inflate builds R.layout.mention_notifications and passes the result to
 * bind. bind finds each required child and only then constructs the binding through the private
 * constructor. All six child views are required: if one is absent, bind throws instead of
 * returning a binding with a null field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * The mentions and comments notification list (MentionNotificationsActivity): toolbar, the
 * container its snackbars attach to, the list with its empty and error views, and the retry button.
 */
public final class MentionNotificationsBinding {
    /**
     * Exposed through getRoot. bind casts the passed view to LinearLayout, so a layout whose root
     * is another view type fails with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout snackbarContainer;

    @NonNull
    public final RecyclerView notificationsList;

    @NonNull
    public final TextView notificationsListEmpty;

    @NonNull
    public final LinearLayout notificationsErrorView;

    @NonNull
    public final Button retryButton;

    private MentionNotificationsBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull FrameLayout snackbarContainer, @NonNull RecyclerView notificationsList,
            @NonNull TextView notificationsListEmpty, @NonNull LinearLayout notificationsErrorView,
            @NonNull Button retryButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.snackbarContainer = snackbarContainer;
        this.notificationsList = notificationsList;
        this.notificationsListEmpty = notificationsListEmpty;
        this.notificationsErrorView = notificationsErrorView;
        this.retryButton = retryButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MentionNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach the result anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MentionNotificationsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater always gets attachToRoot false, and the view is added to the parent
        // separately. This way the binding wraps the inflated root itself, not the parent that an
        // attaching inflate would return.
        View root = inflater.inflate(R.layout.mention_notifications, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MentionNotificationsBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null it still holds that
        // view's id. For example, if the toolbar is found but the snackbar container is not, the
        // message names mentionNotificationsSnackbarContainer.
        int id = R.id.mentionNotificationsToolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
            id = R.id.mentionNotificationsSnackbarContainer;
            FrameLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
            if (snackbarContainer != null) {
                id = R.id.mentionNotificationsList;
                RecyclerView notificationsList = ViewBindings.findChildViewById(rootView, id);
                if (notificationsList != null) {
                    id = R.id.mentionNotificationsListEmpty;
                    TextView notificationsListEmpty = ViewBindings.findChildViewById(rootView, id);
                    if (notificationsListEmpty != null) {
                        id = R.id.mentionNotificationsErrorView;
                        LinearLayout notificationsErrorView = ViewBindings.findChildViewById(rootView, id);
                        if (notificationsErrorView != null) {
                            id = R.id.mentionNotificationsRetryButton;
                            Button retryButton = ViewBindings.findChildViewById(rootView, id);
                            if (retryButton != null) {
                                // Reached only when all six lookups succeeded.
                                return new MentionNotificationsBinding((LinearLayout) rootView, toolbar,
                                        snackbarContainer, notificationsList, notificationsListEmpty,
                                        notificationsErrorView, retryButton);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its resource name, so the exception says which
        // view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
