package com.bralemex.utills;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe-to-delete on the delivery addresses and phone numbers: a swiped row is handed to the
 * listener, which deletes it. Rows cannot be dragged.
 */
public class SwipeToDeleteCallBackDelivery extends ItemTouchHelper.SimpleCallback {

    private final RecyclerItemTouchHelperDeliveryListener listener;

    public interface RecyclerItemTouchHelperDeliveryListener {
        void onSwipeddd(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }

    public SwipeToDeleteCallBackDelivery(int dragDirs, int swipeDirs, RecyclerItemTouchHelperDeliveryListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSwipeddd(viewHolder, direction, viewHolder.getAdapterPosition());
    }
}
