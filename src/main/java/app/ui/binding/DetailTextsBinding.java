/*
 * Binds an already inflated ConstraintLayout holding three required TextViews, returning typed
 * references to them or throwing when one is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class DetailTextsBinding
{
    private final ConstraintLayout rootView;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;

    private DetailTextsBinding( ConstraintLayout rootView,
                                TextView textOne, TextView textTwo,
                                TextView textThree )
    {
        this.rootView = rootView;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    public ConstraintLayout getRoot() { return rootView; }

    /**
     * Lookups run textOne, textTwo, textThree, and the first null ends the chain. If textOne and
     * textThree are both missing, only textOne's id is reported.
     */
    public static DetailTextsBinding bind( View rootView )
    {
        int id;
        id = ViewIds.detailTextOne;
        TextView textOne = ViewBindings.findChildViewById( rootView, id );
        if( textOne != null )
        {
            id = ViewIds.detailTextTwo;
            TextView textTwo = ViewBindings.findChildViewById( rootView, id );
            if( textTwo != null )
            {
                id = ViewIds.detailTextThree;
                TextView textThree = ViewBindings.findChildViewById( rootView, id );
                // rootView must be a ConstraintLayout, otherwise this cast throws
                // ClassCastException after all three children were found.
                if( textThree != null ) return new DetailTextsBinding( ( ( ConstraintLayout )rootView ),
                                                                       textOne,
                                                                       textTwo,
                                                                       textThree );
            }
        }
        // id still holds the failed lookup's resource id here; getResourceName turns it into a
        // package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
