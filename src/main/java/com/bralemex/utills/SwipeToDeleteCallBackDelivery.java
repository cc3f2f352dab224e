package com.bralemex.utills;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete on the delivery addresses and phone numbers: a swiped row is handed to the
 * listener, which deletes it. Rows cannot be dragged. Its listener names the method onSwipeddd.
 */
public class SwipeToDeleteCallBackDelivery extends SwipeToDeleteCallback {

    public interface RecyclerItemTouchHelperDeliveryListener {
        void onSwipeddd(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public SwipeToDeleteCallBackDelivery(int dragDirs, int swipeDirs, RecyclerItemTouchHelperDeliveryListener listener) {
        super(dragDirs, swipeDirs, listener::onSwipeddd);
    }
}
