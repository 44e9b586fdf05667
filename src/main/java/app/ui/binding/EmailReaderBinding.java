/*
 * Binds an already inflated email view whose root is a NestedScrollView, collecting typed
 * references to its texts, image views, WebView, frame and linear layouts, attachment list and an
 * included label-button layout. bind checks 27 children one after another in a fixed order,
 * setting id before each lookup. The first absent child ends the chain, and its resource name goes
 * into a NullPointerException. Only when every lookup succeeds does bind call the private
 * constructor, which stores each reference in a public final field. The included layout is kept as
 * its LabelButtonBinding, not as a bare view.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.jalvolor.ui.activities.emailreader.AttachmentListView;
import app.viewbinding.LabelButtonBinding;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class EmailReaderBinding
{
    private final NestedScrollView rootView;
    /**
     * A custom view type: the view at emailAttachmentList must be an AttachmentListView or a
     * subclass, or the assignment in bind throws ClassCastException.
     */
    public final AttachmentListView attachmentList;
    public final ImageView icon;
    public final TextView senderText;
    public final TextView dateText;
    /**
     * Declared as AppCompatTextView, unlike the plain TextView fields, so the layout must place
     * that class or a subclass at emailSubjectText.
     */
    public final AppCompatTextView subjectText;
    /**
     * Only a reference to the WebView; nothing in this class loads content into it.
     */
    public final WebView webView;
    public final FrameLayout progressContainer;
    public final TextView bodyText;
    public final TextView toText;
    public final TextView ccText;
    public final ConstraintLayout headerLayout;
    public final LinearLayout detailsLayout;
    public final TextView bccText;
    public final TextView replyText;
    public final TextView forwardText;
    /**
     * starButton is typed as an AppCompatTextView, so the view at emailStarButton must be that
     * class or a subclass.
     */
    public final AppCompatTextView starButton;
    /**
     * attachIcon and moreIcon are both AppCompatImageView fields, so the views at their ids must
     * be that class or a subclass.
     */
    public final AppCompatImageView attachIcon;
    public final LinearLayout actionsLayout;
    public final AppCompatImageView moreIcon;
    public final TextView labelText;
    public final LinearLayout labelsLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout sideLayout;
    public final LinearLayout bottomLayout;
    public final TextView countText;
    /**
     * Holds the included layout's binding rather than a View, so its inner views are reached
     * through this object.
     */
    public final LabelButtonBinding includedView;
    public final FrameLayout overlayContainer;

    /**
     * Private, and bind calls it only after all 27 lookups have returned non-null, so every view
     * field holds a found view.
     */
    private EmailReaderBinding( NestedScrollView rootView,
                                AttachmentListView attachmentList, ImageView icon,
                                TextView senderText, TextView dateText,
                                AppCompatTextView subjectText, WebView webView,
                                FrameLayout progressContainer, TextView bodyText,
                                TextView toText, TextView ccText,
                                ConstraintLayout headerLayout, LinearLayout detailsLayout,
                                TextView bccText, TextView replyText,
                                TextView forwardText, AppCompatTextView starButton,
                                AppCompatImageView attachIcon, LinearLayout actionsLayout,
                                AppCompatImageView moreIcon, TextView labelText,
                                LinearLayout labelsLayout, LinearLayout footerLayout,
                                LinearLayout sideLayout, LinearLayout bottomLayout,
                                TextView countText, LabelButtonBinding includedView,
                                FrameLayout overlayContainer )
    {
        // Arguments are stored as given. The argument order in bind must match this parameter
        // list: many parameters share a type, such as the nine TextViews, so swapped arguments
        // would still compile.
        this.rootView = rootView;
        this.attachmentList = attachmentList;
        this.icon = icon;
        this.senderText = senderText;
        this.dateText = dateText;
        this.subjectText = subjectText;
        this.webView = webView;
        this.progressContainer = progressContainer;
        this.bodyText = bodyText;
        this.toText = toText;
        this.ccText = ccText;
        this.headerLayout = headerLayout;
        this.detailsLayout = detailsLayout;
        this.bccText = bccText;
        this.replyText = replyText;
        this.forwardText = forwardText;
        this.starButton = starButton;
        this.attachIcon = attachIcon;
        this.actionsLayout = actionsLayout;
        this.moreIcon = moreIcon;
        this.labelText = labelText;
        this.labelsLayout = labelsLayout;
        this.footerLayout = footerLayout;
        this.sideLayout = sideLayout;
        this.bottomLayout = bottomLayout;
        this.countText = countText;
        this.includedView = includedView;
        this.overlayContainer = overlayContainer;
    }

    /** The row's root view (the message screen looks the row's other views up in it). */
    public NestedScrollView getRoot()
    {
        // The same object bind was given, already cast to NestedScrollView there.
        return rootView;
    }

    public static EmailReaderBinding bind( View rootView )
    {
        // id tracks the lookup in progress. Each step sets it first, so the failure path after the
        // chain can name the exact view that was missing.
        int id;
        id = ViewIds.emailAttachmentList;
        // First of 27 lookups. findChildViewById searches beneath rootView only and returns null
        // when no descendant has this id, which skips straight to the throw.
        AttachmentListView attachmentList = ViewBindings.findChildViewById( rootView, id );
        if( attachmentList != null )
        {
            id = ViewIds.emailIcon;
            // Declared as ImageView, so any ImageView subclass at emailIcon also passes the cast.
            ImageView icon = ViewBindings.findChildViewById( rootView, id );
            if( icon != null )
            {
                id = ViewIds.emailSenderText;
                // Third lookup, reached only when attachmentList and icon exist. A null here
                // leaves id at ViewIds.emailSenderText with 24 lookups unrun.
                TextView senderText = ViewBindings.findChildViewById( rootView, id );
                if( senderText != null )
                {
                    id = ViewIds.emailDateText;
                    TextView dateText = ViewBindings.findChildViewById( rootView, id );
                    if( dateText != null )
                    {
                        id = ViewIds.emailSubjectText;
                        // Fifth lookup. The cast checks the AppCompatTextView type, so a plain
                        // TextView at this id throws ClassCastException instead of reaching the
                        // missing-view message.
                        AppCompatTextView subjectText = ViewBindings.findChildViewById( rootView, id );
                        if( subjectText != null )
                        {
                            id = ViewIds.emailWebView;
                            // Sixth lookup. If it returns null, id is ViewIds.emailWebView and the
                            // remaining 21 lookups never run.
                            WebView webView = ViewBindings.findChildViewById( rootView, id );
                            if( webView != null )
                            {
                                id = ViewIds.emailProgressContainer;
                                // progressContainer and overlayContainer are both FrameLayouts;
                                // only their ids and their argument positions at the constructor
                                // call keep them apart.
                                FrameLayout progressContainer = ViewBindings.findChildViewById( rootView, id );
                                if( progressContainer != null )
                                {
                                    id = ViewIds.emailBodyText;
                                    // Eighth lookup. Each step checks only its own id, so a
                                    // missing bodyText is reported even though the WebView before
                                    // it was found.
                                    TextView bodyText = ViewBindings.findChildViewById( rootView, id );
                                    if( bodyText != null )
                                    {
                                        id = ViewIds.emailToText;
                                        // toText, ccText and bccText are all TextViews with
                                        // distinct ids. bccText is checked later, after the header
                                        // and details layouts, so a missing bccText is reported
                                        // only if those two exist.
                                        TextView toText = ViewBindings.findChildViewById( rootView, id );
                                        if( toText != null )
                                        {
                                            id = ViewIds.emailCcText;
                                            TextView ccText = ViewBindings.findChildViewById( rootView, id );
                                            if( ccText != null )
                                            {
                                                id = ViewIds.emailHeaderLayout;
                                                // Eleventh lookup. A different layout class at
                                                // emailHeaderLayout throws ClassCastException rather
                                                // than being reported as missing.
                                                ConstraintLayout headerLayout = ViewBindings.findChildViewById( rootView, id );
                                                if( headerLayout != null )
                                                {
                                                    id = ViewIds.emailDetailsLayout;
                                                    // Twelfth lookup, the first of six LinearLayout
                                                    // fields: detailsLayout, actionsLayout,
                                                    // labelsLayout, footerLayout, sideLayout and
                                                    // bottomLayout share that type, so only their ids
                                                    // tell them apart.
                                                    LinearLayout detailsLayout = ViewBindings.findChildViewById( rootView, id );
                                                    if( detailsLayout != null )
                                                    {
                                                        id = ViewIds.emailBccText;
                                                        // Thirteenth lookup. If it returns null, id is
                                                        // ViewIds.emailBccText and 14 lookups are skipped.
                                                        TextView bccText = ViewBindings.findChildViewById( rootView, id );
                                                        if( bccText != null )
                                                        {
                                                            id = ViewIds.emailReplyText;
                                                            TextView replyText = ViewBindings.findChildViewById( rootView, id );
                                                            if( replyText != null )
                                                            {
                                                                id = ViewIds.emailForwardText;
                                                                // Fifteenth lookup. replyText and forwardText are
                                                                // both TextViews, so swapping their ids in the
                                                                // layout would pass every check here.
                                                                TextView forwardText = ViewBindings.findChildViewById( rootView, id );
                                                                if( forwardText != null )
                                                                {
                                                                    id = ViewIds.emailStarButton;
                                                                    // Sixteenth lookup. A failure here leaves id at
                                                                    // ViewIds.emailStarButton with 11 lookups unrun.
                                                                    AppCompatTextView starButton = ViewBindings.findChildViewById( rootView, id );
                                                                    if( starButton != null )
                                                                    {
                                                                        id = ViewIds.emailAttachIcon;
                                                                        AppCompatImageView attachIcon = ViewBindings.findChildViewById( rootView, id );
                                                                        if( attachIcon != null )
                                                                        {
                                                                            id = ViewIds.emailActionsLayout;
                                                                            // Eighteenth lookup. A null leaves id at
                                                                            // ViewIds.emailActionsLayout with nine lookups left.
                                                                            LinearLayout actionsLayout = ViewBindings.findChildViewById( rootView, id );
                                                                            if( actionsLayout != null )
                                                                            {
                                                                                id = ViewIds.emailMoreIcon;
                                                                                AppCompatImageView moreIcon = ViewBindings.findChildViewById( rootView, id );
                                                                                if( moreIcon != null )
                                                                                {
                                                                                    id = ViewIds.emailLabelText;
                                                                                    // Twentieth lookup. A null here leaves seven lookups
                                                                                    // unrun, labelsLayout through overlayContainer.
                                                                                    TextView labelText = ViewBindings.findChildViewById( rootView, id );
                                                                                    if( labelText != null )
                                                                                    {
                                                                                        id = ViewIds.emailLabelsLayout;
                                                                                        LinearLayout labelsLayout = ViewBindings.findChildViewById( rootView, id );
                                                                                        if( labelsLayout != null )
                                                                                        {
                                                                                            id = ViewIds.emailFooterLayout;
                                                                                            // Twenty-second lookup. footerLayout, sideLayout and
                                                                                            // bottomLayout follow one another, and the first
                                                                                            // absent one of the three is the one named.
                                                                                            LinearLayout footerLayout = ViewBindings.findChildViewById( rootView, id );
                                                                                            if( footerLayout != null )
                                                                                            {
                                                                                                id = ViewIds.emailSideLayout;
                                                                                                LinearLayout sideLayout = ViewBindings.findChildViewById( rootView, id );
                                                                                                if( sideLayout != null )
                                                                                                {
                                                                                                    id = ViewIds.emailBottomLayout;
                                                                                                    // Twenty-fourth lookup. If bottomLayout is null,
                                                                                                    // countText, the included layout and
                                                                                                    // overlayContainer are never searched.
                                                                                                    LinearLayout bottomLayout = ViewBindings.findChildViewById( rootView, id );
                                                                                                    if( bottomLayout != null )
                                                                                                    {
                                                                                                        id = ViewIds.emailCountText;
                                                                                                        // Twenty-fifth lookup; countText is the last plain
                                                                                                        // TextView checked before the included layout.
                                                                                                        TextView countText = ViewBindings.findChildViewById( rootView, id );
                                                                                                        if( countText != null )
                                                                                                        {
                                                                                                            id = ViewIds.emailIncludedView;
                                                                                                            // Typed as View: this step only confirms that a
                                                                                                            // child with ViewIds.emailIncludedView exists and
                                                                                                            // takes it as the included layout's root, whatever
                                                                                                            // its class.
                                                                                                            View viewRoot = ViewBindings.findChildViewById( rootView, id );
                                                                                                            if( viewRoot != null )
                                                                                                            {
                                                                                                                // Included layout, bound through its own binding class
                                                                                                                LabelButtonBinding includedView = LabelButtonBinding.bind( viewRoot );
                                                                                                                // id is set again after the included binding. A
                                                                                                                // missing overlayContainer is therefore reported
                                                                                                                // under ViewIds.emailOverlayContainer, and the
                                                                                                                // included binding's own lookups cannot change this
                                                                                                                // local.
                                                                                                                id = ViewIds.emailOverlayContainer;
                                                                                                                FrameLayout overlayContainer = ViewBindings.findChildViewById( rootView, id );
                                                                                                                // Reached only when all 27 lookups are done. The
                                                                                                                // NestedScrollView cast makes bind throw
                                                                                                                // ClassCastException for any other root type.
                                                                                                                if( overlayContainer != null ) return new EmailReaderBinding( ( ( NestedScrollView )rootView ),
                                                                                                                                                                              attachmentList,
                                                                                                                                                                              icon,
                                                                                                                                                                              senderText,
                                                                                                                                                                              dateText,
                                                                                                                                                                              subjectText,
                                                                                                                                                                              webView,
                                                                                                                                                                              progressContainer,
                                                                                                                                                                              bodyText,
                                                                                                                                                                              toText,
                                                                                                                                                                              ccText,
                                                                                                                                                                              headerLayout,
                                                                                                                                                                              detailsLayout,
                                                                                                                                                                              bccText,
                                                                                                                                                                              replyText,
                                                                                                                                                                              forwardText,
                                                                                                                                                                              starButton,
                                                                                                                                                                              attachIcon,
                                                                                                                                                                              actionsLayout,
                                                                                                                                                                              moreIcon,
                                                                                                                                                                              labelText,
                                                                                                                                                                              labelsLayout,
                                                                                                                                                                              footerLayout,
                                                                                                                                                                              sideLayout,
                                                                                                                                                                              bottomLayout,
                                                                                                                                                                              countText,
                                                                                                                                                                              includedView,
                                                                                                                                                                              overlayContainer );
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: the first 24 lookups succeed and countText is null. id equals
        // ViewIds.emailCountText, getResourceName gives its package:type/entry name, and the
        // included layout and overlayContainer are never searched.
        String missingId = rootView.getResources().getResourceName( id );
        // The only throw in bind. The message is the fixed prefix followed by the resource name,
        // and no partly filled binding is ever returned.
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
