/*
 * Binds the push notification settings layout: bind resolves a toolbar, a description TextView and
 * two MoreButton toggles, then the constructor stores them with the root cast to LinearLayout.
 * inflate creates the tree and delegates to bind, so both ways of obtaining an instance go through
 * the same checks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.jalvolor.R;
import com.jalvolor.base.presentation.MoreButton;

/**
 * The push-notification settings of one entity type (PushNotificationSettingActivity): the toolbar,
 * the description and the two toggles under a LinearLayout root.
 */
public final class ActivityPushNotificationSettingBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView notificationsDescriptionSwitch;

    @NonNull
    public final MoreButton firstToggle;

    @NonNull
    public final MoreButton secondToggle;

    private ActivityPushNotificationSettingBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TextView notificationsDescriptionSwitch, @NonNull MoreButton firstToggle,
            @NonNull MoreButton secondToggle) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.notificationsDescriptionSwitch = notificationsDescriptionSwitch;
        this.firstToggle = firstToggle;
        this.secondToggle = secondToggle;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPushNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPushNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated against parent but never attached by the inflater, so addView below is the only
        // attach step; it needs parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_push_notification_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPushNotificationSettingBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block stands in for nested ifs: each failed lookup breaks out with id still
        // set to the missing view, and only a full pass reaches the return inside the block.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // Typed as TextView; the view under this id must be a TextView or a subclass, or the
            // assignment throws ClassCastException.
            id = R.id.notificationsDescriptionSwitch;
            TextView notificationsDescriptionSwitch = ViewBindings.findChildViewById(rootView, id);
            if (notificationsDescriptionSwitch == null) {
                break missingId;
            }
            id = R.id.firstToggle;
            MoreButton firstToggle = ViewBindings.findChildViewById(rootView, id);
            if (firstToggle == null) {
                break missingId;
            }
            id = R.id.secondToggle;
            MoreButton secondToggle = ViewBindings.findChildViewById(rootView, id);
            if (secondToggle == null) {
                break missingId;
            }
            // Constructed only after all four views are found; the root must be a LinearLayout.
            return new ActivityPushNotificationSettingBinding((LinearLayout) rootView, toolbar,
                    notificationsDescriptionSwitch, firstToggle, secondToggle);
        }
        // Reachable only through a break, so id here is always the first id whose lookup returned
        // null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
