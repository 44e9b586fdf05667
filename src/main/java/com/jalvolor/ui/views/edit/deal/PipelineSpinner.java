/*
 * Fills a labeled spinner with pipelines, showing each by name and preselecting the one whose id
 * matches the given deal's pipeline id. User picks are passed to a listener that may be null, so
 * callers can pass null when they only need the display.
 */
package com.jalvolor.ui.views.edit.deal;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.common.oldspinner.AbstractSpinner;
import com.jalvolor.base.presentation.view.common.oldspinner.Spinner;
import com.jalvolor.models.Deal;

import hk.Pipeline;

import java.util.List;
import java.util.Objects;

public class PipelineSpinner extends AbstractSpinner {

    public PipelineSpinner(Context context,
                           AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipelineSpinner(Context context,
                           AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null-safe relay, so setPipelines accepts a null listener without a check in each selection
     * callback.
     */
    private static void notifySelected(PipelineListener listener, Pipeline pipeline) {
        if (listener != null) {
            listener.onPipelineSelected(pipeline);
        }
    }

    public void setPipelines(List<Pipeline> pipelines, Deal deal, PipelineListener listener) {
        super.setItems(pipelines, new Spinner.ItemFilter<Pipeline>() {

            @Override
            public String getLabel(Pipeline pipeline) {
                return pipeline.getName();
            }

            @Override
            public boolean isSelected(Pipeline pipeline) {
                // Objects.equals is null-safe: a deal with a null pipeline id matches only a
                // pipeline whose id is also null.
                return Objects.equals(deal.getPipelineId(), pipeline.getId());
            }
        }, (Spinner.ItemSelectionListener<Pipeline>) pipeline -> notifySelected(listener, pipeline));
    }

    public interface PipelineListener {

        void onPipelineSelected(Pipeline pipeline);
    }

    @Override
    protected int getLabelTextResourceId() {
        // Gives the base spinner the string resource it shows as this field's label.
        return R.string.pipeline;
    }
}
