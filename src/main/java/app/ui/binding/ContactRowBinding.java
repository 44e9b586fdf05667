/*
 * Holds a contact-row view tree: a LinearLayout root plus typed references to its children, so
 * callers need not look them up again. The inflate overloads build the views from
 * LayoutIds.contactRow and pass the root to bind. bind finds each required child by its ViewIds
 * entry in a fixed order and builds the object through the private constructor. The first missing
 * child ends the chain, and bind throws with that view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvolor.uikit.components.avatar.ProfilePicturePerson;
import app.util2.LayoutIds;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ContactRowBinding
{
    private final LinearLayout rootView;
    public final TextView titleText;
    /**
     * firstRow is not looked up: bind passes the root LinearLayout itself here, so this field and
     * getRoot return the same view.
     */
    public final LinearLayout firstRow;
    public final TextView firstText;
    public final LinearLayout secondRow;
    public final TextView thirdText;
    public final TextView fourthText;
    public final ProfilePicturePerson personPicture;

    /**
     * Private, so bind is the only way to get an instance; it receives references bind has already
     * checked for null.
     */
    private ContactRowBinding( LinearLayout rootView,
                               TextView titleText, LinearLayout firstRow,
                               TextView firstText, LinearLayout secondRow,
                               TextView thirdText, TextView fourthText,
                               ProfilePicturePerson personPicture )
    {
        this.rootView = rootView;
        this.titleText = titleText;
        this.firstRow = firstRow;
        this.firstText = firstText;
        this.secondRow = secondRow;
        this.thirdText = thirdText;
        this.fourthText = fourthText;
        this.personPicture = personPicture;
    }

    public LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent and without attaching, so the root's layout_* attributes get no
     * LayoutParams from a parent.
     */
    public static ContactRowBinding inflate( LayoutInflater inflater )
    {
        return inflate( inflater, null, false );
    }

    public static ContactRowBinding inflate( LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent )
    {
        // attachToRoot is always false so that inflate returns the layout root itself, not parent,
        // which is what bind needs; attaching is done on the next line instead. A non-null parent
        // still supplies LayoutParams for the root.
        View root = inflater.inflate( LayoutIds.contactRow, parent, false );
        // parent must be non-null when attachToParent is true, or addView throws
        // NullPointerException before bind runs.
        if( attachToParent ) parent.addView( root );
        return bind( root );
    }

    public static ContactRowBinding bind( View rootView )
    {
        // id is reassigned before every lookup, so when the chain stops it holds the id of the
        // first missing view, which the exception reports.
        int id;
        id = ViewIds.contactRowTitleText;
        // findChildViewById searches the root's children and their descendants, not the root
        // itself, and returns null when nothing has this id; the result is cast to the declared
        // type, so a view of another class at that id throws ClassCastException.
        TextView titleText = ViewBindings.findChildViewById( rootView, id );
        if( titleText != null )
        {
            id = ViewIds.contactRowFirstText;
            TextView firstText = ViewBindings.findChildViewById( rootView, id );
            if( firstText != null )
            {
                id = ViewIds.contactRowSecondRow;
                LinearLayout secondRow = ViewBindings.findChildViewById( rootView, id );
                if( secondRow != null )
                {
                    id = ViewIds.contactRowThirdText;
                    TextView thirdText = ViewBindings.findChildViewById( rootView, id );
                    if( thirdText != null )
                    {
                        id = ViewIds.contactRowFourthText;
                        TextView fourthText = ViewBindings.findChildViewById( rootView, id );
                        if( fourthText != null )
                        {
                            id = ViewIds.contactRowPicture;
                            ProfilePicturePerson personPicture = ViewBindings.findChildViewById( rootView, id );
                            // Reached only when all six lookups succeed. The cast requires
                            // rootView to be a LinearLayout; any other root throws
                            // ClassCastException even when every child is present.
                            if( personPicture != null ) return new ContactRowBinding( ( ( LinearLayout )rootView ),
                                                                                      titleText,
                                                                                      ( ( LinearLayout )rootView ),
                                                                                      firstText,
                                                                                      secondRow,
                                                                                      thirdText,
                                                                                      fourthText,
                                                                                      personPicture );
                        }
                    }
                }
            }
        }
        // Example: titleText and firstText are found but secondRow is null. id still equals
        // ViewIds.contactRowSecondRow, getResourceName gives its package:type/entry name, and the
        // last three lookups never run.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
