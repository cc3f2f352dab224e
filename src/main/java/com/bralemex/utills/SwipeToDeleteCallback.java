/*
 * Wraps ItemTouchHelper.SimpleCallback so that each completed swipe reaches one listener with the
 * row's holder, the swipe direction and its adapter position. The constructor's direction masks
 * decide which gestures the helper reacts to.
 */
package com.bralemex.utills;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete on the saved cards: a swiped row is handed to the listener, which deletes it.
 * Rows cannot be dragged.
 */
public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {

    private final RecyclerItemTouchHelperListener listener;

    public interface RecyclerItemTouchHelperListener {
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public SwipeToDeleteCallback(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false means no row is ever moved, even if dragDirs allows a drag.
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe completes. It can be RecyclerView.NO_POSITION if the
        // row's data changed since its last layout.
        listener.onSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }
}
