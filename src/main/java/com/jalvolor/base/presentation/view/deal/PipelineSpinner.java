/*
 * Binds a list of pipelines into a labelled BaseSpinner and turns user picks into selected or
 * deselected callbacks. Each populate method hands setItems a Binder and a selection callback. The
 * Binder gives each pipeline's label, whether it starts selected and a style number. The callback
 * goes through a static dispatcher. populate takes the initial selection from the item's pipeline
 * and weighs both a stage id and a pipeline id, while populateFiltered works from ids alone. A
 * null listener means picks are ignored.
 */
package com.jalvolor.base.presentation.view.deal;

import android.content.Context;
import android.util.AttributeSet;

import resources.Strings;

import com.jalvolor.base.presentation.view.common.oldspinner.BaseSpinner;
import com.jalvolor.base.presentation.view.common.oldspinner.Spinner;
import com.jalvolor.models.Item;

import java.util.List;
import java.util.Objects;

import pipelines.Pipeline;

public class PipelineSpinner extends BaseSpinner {

    @Override
    protected int getLabelTextResourceId() {
        return Strings.pipeline;
    }

    public PipelineSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipelineSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void populate(List<Pipeline> pipelines, Item item, Long selectedStageId, Long selectedPipelineId, PipelineSpinnerListener listener) {
        super.setItems(pipelines, new Spinner.Binder<Pipeline>() {
            @Override
            public String getLabel(Pipeline item) {
                return item.getName();
            }

            @Override
            public boolean isSelected(Pipeline pipeline) {
                return Objects.equals(item.getPipelineId(), pipeline.getId());
            }

            @Override
            public int getStyle(Pipeline pipeline) {
                // Style 2 needs both conditions: the pipeline matches selectedStageId and its id
                // is the one passed as selectedPipelineId; a stage match alone gives 1, anything
                // else 0.
                if (pipeline.matches(selectedStageId) && selectedPipelineId == pipeline.getId()) {
                    return 2;
                }
                if (pipeline.matches(selectedStageId)) {
                    return 1;
                }
                return 0;
            }
        }, pipeline -> dispatchSelection(listener, selectedStageId, selectedPipelineId, pipeline));
    }

    /**
     * Takes selectedPipelineId before selectedStageId, the reverse of populate; both are Long, so
     * swapped arguments still compile.
     */
    public void populateFiltered(List<Pipeline> pipelines, Long selectedPipelineId, Long selectedStageId, PipelineSpinnerListener listener) {
        super.setItems(pipelines, new Spinner.Binder<Pipeline>() {
            @Override
            public String getLabel(Pipeline pipeline) {
                return pipeline.getName();
            }

            @Override
            public boolean isSelected(Pipeline item) {
                return Objects.equals(selectedPipelineId, item.getId());
            }

            @Override
            public int getStyle(Pipeline pipeline) {
                return pipeline.matches(selectedStageId) ? 1 : 0;
            }
        }, pipeline -> dispatchSingleSelection(listener, selectedStageId, pipeline));
    }

    private static void dispatchSelection(PipelineSpinnerListener listener, Long selectedStageId, Long selectedPipelineId, Pipeline selection) {
        if (listener != null) {
            // A pick counts as selected only when the pipeline matches the stage id and is not the
            // pipeline given as selectedPipelineId; picking that pipeline, or one not matching the
            // stage, reports onDeselected.
            if (selection.matches(selectedStageId) && selection.getId() != selectedPipelineId) {
                listener.onSelected(selection);
            } else {
                listener.onDeselected(selection);
            }
        }
    }

    private static void dispatchSingleSelection(PipelineSpinnerListener listener, Long selectedStageId, Pipeline selection) {
        if (listener != null) {
            // Unlike dispatchSelection, no pipeline id is compared here, so any pipeline matching
            // the stage id is reported as selected.
            if (selection.matches(selectedStageId)) {
                listener.onSelected(selection);
            } else {
                listener.onDeselected(selection);
            }
        }
    }

    public interface PipelineSpinnerListener {
        void onSelected(Pipeline item);
        void onDeselected(Pipeline item);
    }

}
