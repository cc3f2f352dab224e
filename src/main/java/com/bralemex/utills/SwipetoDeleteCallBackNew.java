package com.bralemex.utills;

/**
 * Swipe-to-delete on the food preferences: a swiped row is handed to the listener, which deletes
 * it. Rows cannot be dragged.
 */
public class SwipetoDeleteCallBackNew extends SwipeToDeleteCallback {

    public interface RecyclerItemTouchHelperListener extends SwipeToDeleteCallback.RecyclerItemTouchHelperListener {
    }

    public SwipetoDeleteCallBackNew(int dragDirs, int swipeDirs, RecyclerItemTouchHelperListener listener) {
        super(dragDirs, swipeDirs, listener);
    }
}
