/*
 * Binds a notification row from a root that is already inflated. There is no inflate method, so
 * callers inflate the layout themselves and pass the root to bind. bind requires the dot, message
 * and title children in that order and throws naming the first one that is absent. The container
 * field is never looked up: it is the root itself.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;

/**
 * One row of the mentions and comments notification list: its container, the unread dot, the
 * message and the title below it.
 */
public final class NotificationItemBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final View dotView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final TextView titleView;

    private NotificationItemBinding(@NonNull LinearLayout rootView, @NonNull View dotView,
            @NonNull TextView messageView, @NonNull TextView titleView) {
        this.rootView = rootView;
        // container and rootView refer to the same LinearLayout, so anything set through either
        // name applies to the whole row.
        this.container = rootView;
        this.dotView = dotView;
        this.messageView = messageView;
        this.titleView = titleView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationItemBinding bind(@NonNull View rootView) {
        // Three nested lookups. id always holds the last id tried, which is the missing one when
        // the chain falls through.
        int id = R.id.notificationItemDot;
        View dotView = ViewBindings.findChildViewById(rootView, id);
        if (dotView != null) {
            id = R.id.notificationItemMessage;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView != null) {
                id = R.id.notificationItemTitle;
                TextView titleView = ViewBindings.findChildViewById(rootView, id);
                if (titleView != null) {
                    // Casting the root here requires the row layout's top element to be a
                    // LinearLayout.
                    return new NotificationItemBinding((LinearLayout) rootView, dotView, messageView, titleView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
