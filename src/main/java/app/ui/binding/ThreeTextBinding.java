/*
 * Binds an already inflated ConstraintLayout with three required TextViews, checking them in order
 * and throwing with the first missing view's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ThreeTextBinding
{
    private final ConstraintLayout rootView;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;

    private ThreeTextBinding( ConstraintLayout rootView,
                              TextView textOne, TextView textTwo,
                              TextView textThree )
    {
        this.rootView = rootView;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    /**
     * There is no inflate method here, so callers pass a view tree that already exists. The three
     * children must sit below rootView, because the child search skips the root itself.
     */
    public static ThreeTextBinding bind( View rootView )
    {
        int id;
        id = ViewIds.threeTextOne;
        TextView textOne = ViewBindings.findChildViewById( rootView, id );
        if( textOne != null )
        {
            id = ViewIds.threeTextTwo;
            // Second lookup. If it returns null, id is ViewIds.threeTextTwo and textThree is never
            // searched.
            TextView textTwo = ViewBindings.findChildViewById( rootView, id );
            if( textTwo != null )
            {
                id = ViewIds.threeTextThree;
                TextView textThree = ViewBindings.findChildViewById( rootView, id );
                // The cast requires a ConstraintLayout root; any other type throws
                // ClassCastException after all three children were found.
                if( textThree != null ) return new ThreeTextBinding( ( ( ConstraintLayout )rootView ),
                                                                     textOne,
                                                                     textTwo,
                                                                     textThree );
            }
        }
        // getResourceName converts the failed id into its package:type/entry name, which is
        // appended to the fixed message prefix.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
