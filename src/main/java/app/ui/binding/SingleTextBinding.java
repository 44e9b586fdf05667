/*
 * Inflates and binds a LinearLayout whose only required child is one TextView, exposed as label.
 * inflate creates the views from LayoutIds.singleText and attaches them if asked, and bind checks
 * for the label before building the object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.LayoutIds;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class SingleTextBinding
{
    private final LinearLayout rootView;
    public final TextView label;

    private SingleTextBinding( LinearLayout rootView,
                               TextView label )
    {
        this.rootView = rootView;
        this.label = label;
    }

    public LinearLayout getRoot() { return rootView; }

    /**
     * Passes a null parent and no attachment, so the root's layout_* attributes get no parent
     * LayoutParams.
     */
    public static SingleTextBinding inflate( LayoutInflater inflater )
    {
        return inflate( inflater, null, false );
    }

    public static SingleTextBinding inflate( LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent )
    {
        // attachToRoot is false so the returned view is the layout root itself. parent must be
        // non-null if attachToParent is true, since the next line calls addView on it.
        View root = inflater.inflate( LayoutIds.singleText, parent, false );
        if( attachToParent ) parent.addView( root );
        return bind( root );
    }

    public static SingleTextBinding bind( View rootView )
    {
        // With only one lookup, id is always ViewIds.singleTextLabel when the failure path runs.
        int id;
        id = ViewIds.singleTextLabel;
        TextView label = ViewBindings.findChildViewById( rootView, id );
        // rootView must be a LinearLayout; the cast throws ClassCastException otherwise.
        if( label != null ) return new SingleTextBinding( ( ( LinearLayout )rootView ),
                                                          label );
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
