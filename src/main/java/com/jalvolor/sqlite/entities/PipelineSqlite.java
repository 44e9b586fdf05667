/*
 * Plain mutable holder for a pipeline row's name, position and flags, on top of
 * BaseDatasourceEntity.
 */
package com.jalvolor.sqlite.entities;

/**
 * Legacy pipeline row: name, position, and whether it is active and selected.
 */
@Deprecated
public class PipelineSqlite extends BaseDatasourceEntity {

    private String mName;
    /**
     * The position is 0 until it is set.
     */
    private int mOrderNr;
    /**
     * A new row starts both active and selected until told otherwise.
     */
    private boolean mActive = true;
    private boolean mSelected = true;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getOrderNr() {
        return mOrderNr;
    }

    public void setOrderNr(int orderNr) {
        mOrderNr = orderNr;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
