/*
 * Inflates and binds a list screen whose LinearLayout root contains an EmptyView, a RecyclerView,
 * a SearchView, a SwipeRefreshLayout and a MaterialToolbar. inflate creates the tree from
 * LayoutIds.listScreen, adds it to parent when asked, then binds it. bind looks the five children
 * up in a fixed order. It either builds the object through the private constructor or throws,
 * naming the first child missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.jalvolor.base.presentation.view.EmptyView;
import com.jalvolor.base.presentation.view.search.SearchView;
import app.util2.LayoutIds;
import app.util2.ViewIds;

import androidx.viewbinding.ViewBindings;

public final class ListScreenBinding
{
    private final LinearLayout rootView;
    /**
     * EmptyView and SearchView are the app's own classes from its base presentation package, not
     * the framework SearchView, so the views at their ids must be those classes or subclasses.
     */
    public final EmptyView emptyView;
    public final RecyclerView recyclerView;
    public final SearchView searchView;
    public final SwipeRefreshLayout swipeRefresh;
    public final MaterialToolbar toolbar;

    private ListScreenBinding( LinearLayout rootView,
                               EmptyView emptyView, RecyclerView recyclerView,
                               SearchView searchView, SwipeRefreshLayout swipeRefresh,
                               MaterialToolbar toolbar )
    {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.searchView = searchView;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
    }

    /**
     * Returns the LinearLayout that bind received and cast; when built through inflate, this is
     * the view inflated from LayoutIds.listScreen.
     */
    public LinearLayout getRoot() { return rootView; }

    public static ListScreenBinding inflate( LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent )
    {
        // attachToRoot stays false so inflate returns the layout root rather than parent;
        // attaching is done explicitly on the next line.
        View root = inflater.inflate( LayoutIds.listScreen, parent, false );
        // parent must be non-null when attachToParent is true. A null parent with false is allowed
        // and gives a detached root.
        if( attachToParent ) parent.addView( root );
        return bind( root );
    }

    public static ListScreenBinding bind( View rootView )
    {
        int id;
        id = ViewIds.listEmptyView;
        EmptyView emptyView = ViewBindings.findChildViewById( rootView, id );
        if( emptyView != null )
        {
            id = ViewIds.listRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById( rootView, id );
            if( recyclerView != null )
            {
                id = ViewIds.listSearchView;
                // Third lookup. A missing search view leaves id at ViewIds.listSearchView and
                // skips the swipe-refresh and toolbar lookups.
                SearchView searchView = ViewBindings.findChildViewById( rootView, id );
                if( searchView != null )
                {
                    id = ViewIds.listSwipeRefresh;
                    SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById( rootView, id );
                    if( swipeRefresh != null )
                    {
                        id = ViewIds.listToolbar;
                        MaterialToolbar toolbar = ViewBindings.findChildViewById( rootView, id );
                        // Built only after all five lookups succeed; rootView must be a
                        // LinearLayout or the cast throws ClassCastException.
                        if( toolbar != null ) return new ListScreenBinding( ( ( LinearLayout )rootView ),
                                                                            emptyView, recyclerView,
                                                                            searchView, swipeRefresh,
                                                                            toolbar );
                    }
                }
            }
        }
        // Example: emptyView and recyclerView are found and searchView is null. The message is the
        // prefix followed by the resource name for ViewIds.listSearchView.
        String missingId = rootView.getResources().getResourceName( id );
        throw new NullPointerException( "Missing required view with ID: ".concat( missingId ) );
    }
}
