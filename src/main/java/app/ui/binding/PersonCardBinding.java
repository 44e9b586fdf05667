/*
 * Inflates and binds a card layout whose ConstraintLayout root holds two TextViews, an ImageView,
 * a constraint Group, a ColoredImageView and a ProfilePicturePerson. inflate creates the views
 * from LayoutIds.personCard and passes the root to bind. bind checks the six children in order and
 * either builds the object or throws, naming the first one missing. The root ends up stored twice,
 * as the private rootView and as the public root field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.jalvolor.base.presentation.view.ColoredImageView;
import com.jalvolor.uikit.components.avatar.ProfilePicturePerson;
import app.util2.LayoutIds;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class PersonCardBinding
{
    private final ConstraintLayout rootView;
    public final TextView nameText;
    public final ImageView avatarImage;
    public final TextView subtitleText;
    /**
     * Group is a ConstraintLayout helper view; bind still requires one at ViewIds.personCardGroup,
     * like any other child.
     */
    public final Group group;
    public final ColoredImageView coloredIcon;
    /**
     * Holds the same ConstraintLayout as rootView. It is not looked up, because the child search
     * in bind never returns the root itself.
     */
    public final ConstraintLayout root;
    public final ProfilePicturePerson personPicture;

    /**
     * Private; only bind calls it, passing rootView for both the first and the seventh parameter.
     */
    private PersonCardBinding( ConstraintLayout rootView,
                               TextView nameText, ImageView avatarImage,
                               TextView subtitleText, Group group,
                               ColoredImageView coloredIcon,
                               ConstraintLayout root,
                               ProfilePicturePerson personPicture )
    {
        this.rootView = rootView;
        this.nameText = nameText;
        this.avatarImage = avatarImage;
        this.subtitleText = subtitleText;
        this.group = group;
        this.coloredIcon = coloredIcon;
        this.root = root;
        this.personPicture = personPicture;
    }

    /**
     * Only the three-argument inflate exists, so callers always pass the parent and the attach
     * flag.
     */
    public static PersonCardBinding inflate( LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent )
    {
        // attachToRoot is false so this returns the card's root, not parent; a non-null parent
        // still supplies the root's LayoutParams.
        View root = inflater.inflate( LayoutIds.personCard, parent, false );
        // A null parent with attachToParent true throws NullPointerException here, before bind is
        // reached.
        if( attachToParent ) parent.addView( root );
        return bind( root );
    }

    public static PersonCardBinding bind( View rootView )
    {
        // id is reassigned before each of the six lookups, so the throw at the end names the first
        // view not found.
        int id;
        id = ViewIds.personCardNameText;
        TextView nameText = ViewBindings.findChildViewById( rootView, id );
        if( nameText != null )
        {
            id = ViewIds.personCardAvatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById( rootView, id );
            if( avatarImage != null )
            {
                id = ViewIds.personCardSubtitleText;
                TextView subtitleText = ViewBindings.findChildViewById( rootView, id );
                if( subtitleText != null )
                {
                    id = ViewIds.personCardGroup;
                    // Fourth lookup. A missing Group stops the chain with id at
                    // ViewIds.personCardGroup.
                    Group group = ViewBindings.findChildViewById( rootView, id );
                    if( group != null )
                    {
                        id = ViewIds.personCardColoredIcon;
                        ColoredImageView coloredIcon = ViewBindings.findChildViewById( rootView, id );
                        if( coloredIcon != null )
                        {
                            id = ViewIds.personCardPicture;
                            // Sixth and last lookup. If it returns null, id is
                            // ViewIds.personCardPicture and the card binding is not built.
                            ProfilePicturePerson personPicture = ViewBindings.findChildViewById( rootView, id );
                            // The root layout is also exposed as the root field
                            if( personPicture != null ) return new PersonCardBinding( ( ( ConstraintLayout )rootView ),
                                                                                      nameText,
                                                                                      avatarImage,
                                                                                      subtitleText,
                                                                                      group,
                                                                                      coloredIcon,
                                                                                      ( ( ConstraintLayout )rootView ),
                                                                                      personPicture );
                        }
                    }
                }
            }
        }
        // Example: nameText and avatarImage are found and subtitleText is null. id equals
        // ViewIds.personCardSubtitleText, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
