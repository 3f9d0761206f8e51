package com.obrotia.redlips.view.draggablegrid;

/**
 * GridView adapter interface.
 * !NOTE: This is necessary since the data displayed in the GridView
 *        may be changed by the DraggableGridView during a reorder.
 */
public interface DraggableGridAdapterInterface {

    /**
     * Applies a drag reorder, moving the item from originalPosition to newPosition.
     */
    void reorderItems(int originalPosition, int newPosition);

    boolean canReorder(int pos);

    int getColumnCount();
}
