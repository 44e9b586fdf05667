/*
 * Base fragment that inflates the timeline layout, inserts a TimelineView built by the subclass,
 * and connects it to the hosting activity. onAttach keeps the activity as the TimelineHost, and
 * onCreateView builds the views. onViewCreated hides the progress bar and hands the host to the
 * timeline once a timeline id exists. refreshTimeline reloads data, and does nothing before the
 * timeline view exists.
 */
package com.jalvolor.ui.views.timeline.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jalvolor.analytics.event.Source;
import com.jalvolor.ViewIds;
import com.jalvolor.LayoutIds;
import com.jalvolor.presentation.timeline.TimelineContract;
import com.jalvolor.presentation.timeline.TimelineView;
import com.jalvolor.ui.fragments.BaseFragment;

public abstract class TimelineFragment extends BaseFragment {

    /**
     * Null when the attaching context does not implement TimelineHost, because the failed cast is
     * caught.
     */
    protected TimelineContract.TimelineHost listener;
    protected TimelineView timelineView;
    protected ProgressBar progressBar;

    public void refreshTimeline(Source source) {
        if(timelineView != null) {
            timelineView.loadData(source);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (TimelineContract.TimelineHost) context;
        } catch (ClassCastException e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view= (ViewGroup) inflater.inflate(LayoutIds.timelineFragment, container, false);
        // The inflated root must have a LayoutTransition, or this call throws
        // NullPointerException.
        view.getLayoutTransition().setAnimateParentHierarchy(false);

        Context context = getContext();
        progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        if (context != null) {
            timelineView = createTimelineView(context);
            // Index 0 puts the timeline below the layout's own children, such as the progress bar,
            // in drawing order. With a null context, no timeline is created, and later calls skip
            // it.
            view.addView(timelineView, 0);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a timeline id, the progress bar stays visible and the timeline gets no options.
        if (getTimelineId() == null) {
            return;
        }

        if(timelineView != null) {
            progressBar.setVisibility(View.GONE);
            timelineView.setOptions(listener, null);
        }
    }

    protected abstract TimelineView createTimelineView(Context context);

    protected abstract Long getTimelineId();
}
