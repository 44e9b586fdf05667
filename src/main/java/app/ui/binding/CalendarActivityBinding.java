/*
 * Binds the calendar screen layout to typed fields. inflate builds the view from
 * LayoutIds.calendar without attaching it, adds it to the parent if asked, and passes the root to
 * bind. bind looks up twelve required descendants in a fixed order and builds an instance only if
 * every one is found; otherwise it throws. The lookups are nested inside each other's null checks
 * and share one id variable, so the failure message names the first missing view. The root itself
 * must be a LinearLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.util2.LayoutIds;
import app.util2.ViewIds;
import com.jalvolor.base.presentation.view.filter.SelectedFilterLabel;
import com.jalvolor.ui.activities.calendar.agenda.AgendaView;
import com.jalvolor.ui.activities.calendar.calendarviews.CalendarView;

public final class CalendarActivityBinding {
    /**
     * Not found by a lookup: it is the view passed to bind, cast to LinearLayout, and getRoot
     * returns it.
     */
    private final LinearLayout rootView;
    public final TextView emptyText;
    public final SelectedFilterLabel filterLabel;
    public final ComposeView composeView;
    public final AgendaView agendaView;
    public final FrameLayout container;
    public final CalendarView calendarView;
    public final LinearLayout headerContainer;
    public final LinearLayout filterContainer;
    public final FloatingActionButton addButton;
    public final ImageView dayIcon;
    public final MaterialToolbar toolbar;
    public final LinearProgressIndicator progressIndicator;

    /**
     * Only bind calls this, and only after all twelve views have passed their null checks. The
     * parameter order differs from the field order, so arguments are matched by position, not by
     * name.
     */
    private CalendarActivityBinding(
        LinearLayout rootView,
        LinearProgressIndicator progressIndicator,
        FloatingActionButton addButton,
        AgendaView agendaView,
        ImageView dayIcon,
        CalendarView calendarView,
        FrameLayout container,
        LinearLayout filterContainer,
        ComposeView composeView,
        TextView emptyText,
        LinearLayout headerContainer,
        SelectedFilterLabel filterLabel,
        MaterialToolbar toolbar
    ) {
        this.rootView = rootView;
        this.progressIndicator = progressIndicator;
        this.addButton = addButton;
        this.agendaView = agendaView;
        this.dayIcon = dayIcon;
        this.calendarView = calendarView;
        this.container = container;
        this.filterContainer = filterContainer;
        this.composeView = composeView;
        this.emptyText = emptyText;
        this.headerContainer = headerContainer;
        this.filterLabel = filterLabel;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no parent layout params and is left detached.
     */
    public static CalendarActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it.
     */
    public static CalendarActivityBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's own root rather than parent, which
        // is what bind needs. A non-null parent still supplies the root's layout params, and
        // attaching is done by hand on the next lines.
        View root = inflater.inflate(LayoutIds.calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return CalendarActivityBinding.bind(root);
    }

    /**
     * ViewBindings.findChildViewById searches only below view and never matches view itself, which
     * is why the root is taken by cast rather than by lookup.
     */
    public static CalendarActivityBinding bind(View view) {
        // id is overwritten before every lookup and read again after the nest. On failure it
        // therefore holds the id whose view came back null; for example, if the add button is
        // absent, control reaches the throw with id equal to ViewIds.calendarAddButton.
        int id = ViewIds.calendarProgress;
        LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(view, id);
        if (progressIndicator != null) {
            id = ViewIds.calendarAddButton;
            final int addButton = id;
            FloatingActionButton fab = ViewBindings.findChildViewById(view, addButton);
            if (fab != null) {

                id = ViewIds.calendarAgenda;
                AgendaView agendaView = ViewBindings.findChildViewById(view, id);
                if (agendaView != null) {
                    id = ViewIds.calendarDayIcon;
                    final int dayIcon = id;
                    ImageView dayIconImg = ViewBindings.findChildViewById(view, dayIcon);
                    if (dayIconImg != null) {
                        id = ViewIds.calendarView;
                        CalendarView calendarView = ViewBindings.findChildViewById(view, id);
                        if (calendarView != null) {
                            id = ViewIds.calendarContainer;
                            FrameLayout container = ViewBindings.findChildViewById(view, id);
                            if (container != null) {
                                id = ViewIds.calendarFilterContainer;
                                LinearLayout filterContainer = ViewBindings.findChildViewById(view, id);
                                if (filterContainer != null) {
                                    id = ViewIds.calendarCompose;
                                    ComposeView composeView = ViewBindings.findChildViewById(view, id);
                                    if (composeView != null) {
                                        id = ViewIds.calendarEmptyText;
                                        TextView emptyText = ViewBindings.findChildViewById(view, id);
                                        if (emptyText != null) {
                                            id = ViewIds.calendarHeaderContainer;
                                            LinearLayout headerContainer = ViewBindings.findChildViewById(view, id);
                                            if (headerContainer != null) {

                                                id = ViewIds.calendarFilterLabel;
                                                SelectedFilterLabel filterLabel = ViewBindings.findChildViewById(view, id);
                                                if (filterLabel != null) {
                                                    id = ViewIds.toolbar;
                                                    final int toolbar = id;
                                                    MaterialToolbar appBar = ViewBindings.findChildViewById(view, toolbar);
                                                    if (appBar != null) {
                                                        // Reached only when all twelve lookups succeed. The
                                                        // cast of view throws ClassCastException if the root
                                                        // is not a LinearLayout.
                                                        return new CalendarActivityBinding(
                                                            (LinearLayout) view,
                                                            progressIndicator,
                                                            fab,
                                                            agendaView,
                                                            dayIconImg,
                                                            calendarView,
                                                            container,
                                                            filterContainer,
                                                            composeView,
                                                            emptyText,
                                                            headerContainer,
                                                            filterLabel,
                                                            appBar
                                                        );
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
        // Reached only through a null lookup. getResourceName turns the failing id into its
        // resource name, so the message points at the exact view that is missing.
        String name = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
