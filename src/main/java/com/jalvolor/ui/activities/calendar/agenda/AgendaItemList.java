package com.jalvolor.ui.activities.calendar.agenda;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds agenda items and tracks the highest index handed out through assignIndex.
 */
class AgendaItemList {

    private int maxIndex;
    private List<AgendaItem> items = new ArrayList<>();

    /**
     * Add an event to the list.
     *
     * @param item The item to add
     */
    public void add(AgendaItem item) {
        this.items.add(item);
    }

    /**
     * Get the maxIndex.
     *
     * @return The maxIndex
     */
    public int getMaxIndex() {
        return this.maxIndex;
    }

    /**
     * Get an item from the index.
     *
     * @param position The index of the item
     * @return The item
     */
    public AgendaItem get(int position) {
        return this.items.get(position);
    }

    /**
     * Get the size of the item list.
     *
     * @return The size
     */
    public int size() {
        return this.items.size();
    }

    /**
     * Get the list of items.
     *
     * @return The list of items
     */
    public List<AgendaItem> getItems() {
        // Returns the backing list itself, so changes to it change this list.
        return this.items;
    }


    /**
     * Assign index value to item in the list.
     *
     * @param item - the item to assign index to
     */
    public void assignIndex(AgendaItem item, int maxIndex) {

        item.setIndex(maxIndex);
        // maxIndex only grows: assigning 3 and then 1 leaves it at 3.
        this.maxIndex = Math.max(maxIndex, this.maxIndex);

    }

}
