/*
 * Shows a list of stages in a labelled BaseSpinner and forwards each pick to an optional listener.
 * Both populate methods give setItems a Binder that labels stages by name, gives every stage style
 * 0 and marks the initial selection by id. populate takes that id from the item's stage id, and
 * populateWithSelection takes it from a bare id. Picks reach the listener's single onSelected
 * callback; there is no deselected event here.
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

import pipelines.Stage;

public class StageSpinner extends BaseSpinner {

    @Override
    protected int getLabelTextResourceId() {
        return Strings.stage;
    }

    public StageSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StageSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void populate(List<Stage> stages, Item item, final StageSpinnerListener listener) {
        setItems(stages, new Spinner.Binder<Stage>() {
            @Override
            public String getLabel(Stage item) {
                // The Stage parameter shadows the outer Item here; isSelected uses the outer item
                // because its parameter is named stage.
                return item.getName();
            }

            @Override
            public boolean isSelected(Stage stage) {
                return Objects.equals(stage.getId(), item.getStageId());
            }

            @Override
            public int getStyle(Stage stage) {
                return 0;
            }
        }, stage -> dispatchStageSelection(listener, stage));
    }

    /**
     * Populates the spinner with the given stages and pre-selects the one matching {@code initialSelectedStageId}.
     */
    public void populateWithSelection(List<Stage> stages, Long initialSelectedStageId, final StageSpinnerListener listener) {
        setItems(stages, new Spinner.Binder<Stage>() {
            @Override
            public String getLabel(Stage item) {
                return item.getName();
            }

            @Override
            public boolean isSelected(Stage stage) {
                // Objects.equals treats two nulls as equal, so a null initialSelectedStageId is
                // equal only to a null stage id.
                return Objects.equals(stage.getId(), initialSelectedStageId);
            }

            @Override
            public int getStyle(Stage stage) {
                return 0;
            }
        }, stage -> dispatchStageSelectionFromList(listener, stage));
    }

    private static void dispatchStageSelection(StageSpinnerListener listener, Stage item) {
        if (listener != null) {
            listener.onSelected(item);
        }
    }

    /**
     * Behaves the same as dispatchStageSelection: a null listener drops the pick, otherwise
     * onSelected gets the stage.
     */
    private static void dispatchStageSelectionFromList(StageSpinnerListener listener, Stage s) {
        if (listener != null) {
            listener.onSelected(s);
        }
    }

    public interface StageSpinnerListener {
        void onSelected(Stage item);
    }
}
