// Stand-in for net.lucode.hackware.magicindicator (no registry serves it): what a CommonNavigator
// shows, one title view per page. The app's tab adapters extend it; each title view selects its page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;

public abstract class CommonNavigatorAdapter {

    /** The number of tabs: one per page. */
    public abstract int getCount();

    /** The tab of page index; the navigator marks the tab of the current page as selected. */
    public abstract View getTitleView(Context context, int index);
}
