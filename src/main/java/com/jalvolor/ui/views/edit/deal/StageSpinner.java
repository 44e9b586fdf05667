/*
 * Fills a labeled spinner with a pipeline's stages, showing each by name and preselecting the
 * stage whose id equals the deal's stage id. User picks are passed to a listener that may be null.
 */
package com.jalvolor.ui.views.edit.deal;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvolor.R;
import com.jalvolor.base.presentation.view.common.oldspinner.Spinner;
import com.jalvolor.base.presentation.view.common.oldspinner.AbstractSpinner;
import com.jalvolor.models.Deal;

import hk.PipelineStage;

import java.util.List;
import java.util.Objects;

public class StageSpinner extends AbstractSpinner {

    public StageSpinner(Context context,
                        AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageSpinner(Context context,
                        AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null-safe relay, so setStages accepts a null listener without a check in each selection
     * callback.
     */
    private static void notifySelected(StageListener listener, PipelineStage stage) {
        if (listener != null) {
            listener.onStageSelected(stage);
        }
    }

    public void setStages(List<PipelineStage> stages, Deal deal, StageListener listener) {
        setItems(stages, new Spinner.ItemFilter<PipelineStage>() {

            @Override
            public String getLabel(PipelineStage stage) {
                return stage.getName();
            }

            @Override
            public boolean isSelected(PipelineStage stage) {
                // Null-safe comparison: a deal with a null stage id matches only a stage whose id
                // is also null.
                return Objects.equals(stage.getId(), deal.getStageId());
            }
        }, (Spinner.ItemSelectionListener<PipelineStage>) stage -> notifySelected(listener, stage));
    }

    public interface StageListener {

        void onStageSelected(PipelineStage stage);
    }

    @Override
    protected int getLabelTextResourceId() {
        // Gives the base spinner the string resource it shows as this field's label.
        return R.string.stage;
    }
}
