/*
 * Inflates and binds a layout whose RelativeLayout root holds two FloatingActionButtons, a
 * divider, a LinearLayout and a ScrollView. inflate builds the views from
 * LayoutIds.floatingButtons, adds the root to a parent if asked, and passes it to bind. bind finds
 * the five children in order and throws, naming the first one absent. The private constructor only
 * stores the found references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import app.util2.LayoutIds;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class FloatingButtonsBinding
{
    private final RelativeLayout rootView;
    public final FloatingActionButton addButton;
    /**
     * Typed as plain View, so any view class at floatingDivider passes the cast.
     */
    public final View divider;
    public final FloatingActionButton secondaryButton;
    public final LinearLayout linearContainer;
    public final ScrollView scrollView;

    private FloatingButtonsBinding( RelativeLayout rootView,
                                    FloatingActionButton addButton, View divider,
                                    FloatingActionButton secondaryButton,
                                    LinearLayout linearContainer,
                                    ScrollView scrollView )
    {
        this.rootView = rootView;
        this.addButton = addButton;
        this.divider = divider;
        this.secondaryButton = secondaryButton;
        this.linearContainer = linearContainer;
        this.scrollView = scrollView;
    }

    /**
     * Only the three-argument inflate exists here, so callers always pass the parent and whether
     * to attach.
     */
    public static FloatingButtonsBinding inflate( LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent )
    {
        // attachToRoot is false so the returned view is the layout's own root, which bind needs;
        // passing true would return parent instead. A non-null parent still provides LayoutParams
        // for the root.
        View root = inflater.inflate( LayoutIds.floatingButtons, parent, false );
        // Requires a non-null parent when attachToParent is true; addView on null throws
        // NullPointerException before bind runs.
        if( attachToParent ) parent.addView( root );
        return bind( root );
    }

    public static FloatingButtonsBinding bind( View rootView )
    {
        // Each step stores the id before its lookup, leaving the failure path with the id of the
        // first view not found.
        int id;
        id = ViewIds.floatingAddButton;
        FloatingActionButton addButton = ViewBindings.findChildViewById( rootView, id );
        if( addButton != null )
        {
            id = ViewIds.floatingDivider;
            // Second lookup. View is the declared type, so only absence fails this step, never the
            // view's class.
            View divider = ViewBindings.findChildViewById( rootView, id );
            if( divider != null )
            {
                id = ViewIds.floatingSecondaryButton;
                FloatingActionButton secondaryButton = ViewBindings.findChildViewById( rootView, id );
                if( secondaryButton != null )
                {
                    id = ViewIds.floatingLinearContainer;
                    // Fourth of five lookups. If it fails, id is ViewIds.floatingLinearContainer
                    // and the ScrollView is never searched.
                    LinearLayout linearContainer = ViewBindings.findChildViewById( rootView,
                                                                                   id );
                    if( linearContainer != null )
                    {
                        id = ViewIds.floatingScrollView;
                        ScrollView scrollView = ViewBindings.findChildViewById( rootView, id );
                        // The RelativeLayout cast throws ClassCastException if bind is given a
                        // root of another type, even when all five children exist.
                        if( scrollView != null ) return new FloatingButtonsBinding( ( ( RelativeLayout )rootView ),
                                                                                    addButton,
                                                                                    divider,
                                                                                    secondaryButton,
                                                                                    linearContainer,
                                                                                    scrollView );
                    }
                }
            }
        }
        // Example: addButton is found and divider is missing. id is ViewIds.floatingDivider, and
        // the message is the fixed prefix followed by that id's resource name.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
