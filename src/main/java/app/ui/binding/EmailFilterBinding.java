/*
 * Binds an already inflated filter view whose NestedScrollView root holds four
 * EmailFilterSectionView children, giving callers a typed reference to each. bind looks the four
 * sections up in order and builds the object through the private constructor only when all are
 * present. Otherwise it throws, naming the first missing section.
 */
package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.jalvolor.ui.activities.emailreader.ui.threads.filter.EmailFilterSectionView;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class EmailFilterBinding
{
    private final NestedScrollView rootView;
    public final EmailFilterSectionView sectionOne;
    public final EmailFilterSectionView sectionTwo;
    public final EmailFilterSectionView sectionThree;
    public final EmailFilterSectionView sectionFour;

    private EmailFilterBinding( NestedScrollView rootView,
                                EmailFilterSectionView sectionOne,
                                EmailFilterSectionView sectionTwo,
                                EmailFilterSectionView sectionThree,
                                EmailFilterSectionView sectionFour )
    {
        this.rootView = rootView;
        this.sectionOne = sectionOne;
        this.sectionTwo = sectionTwo;
        this.sectionThree = sectionThree;
        this.sectionFour = sectionFour;
    }

    /**
     * Each section must sit below the root, because the child search skips rootView itself. A view
     * of another class at a section id throws ClassCastException on assignment instead of reaching
     * the missing-view message.
     */
    public static EmailFilterBinding bind( View rootView )
    {
        int id;
        id = ViewIds.emailFilterSectionOne;
        EmailFilterSectionView sectionOne = ViewBindings.findChildViewById( rootView, id );
        if( sectionOne != null )
        {
            id = ViewIds.emailFilterSectionTwo;
            EmailFilterSectionView sectionTwo = ViewBindings.findChildViewById( rootView, id );
            if( sectionTwo != null )
            {
                id = ViewIds.emailFilterSectionThree;
                // Third lookup. If it fails after the first two succeed, id is
                // ViewIds.emailFilterSectionThree and the fourth section is never searched.
                EmailFilterSectionView sectionThree = ViewBindings.findChildViewById( rootView, id );
                if( sectionThree != null )
                {
                    id = ViewIds.emailFilterSectionFour;
                    EmailFilterSectionView sectionFour = ViewBindings.findChildViewById( rootView, id );
                    // The NestedScrollView cast applies only to the root; it throws
                    // ClassCastException if bind is given a root of another type.
                    if( sectionFour != null ) return new EmailFilterBinding( ( ( NestedScrollView )rootView ),
                                                                             sectionOne,
                                                                             sectionTwo,
                                                                             sectionThree,
                                                                             sectionFour );
                }
            }
        }
        // Runs on any failed lookup. For example, a null sectionTwo leaves id at
        // ViewIds.emailFilterSectionTwo, so the message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
