package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter whose rows swipe open; swipeItemManager keeps which rows are open.
 */
public abstract class SwipeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SwipeAdapterInterface {

    public SwipeItemManager swipeItemManager = new SwipeItemManager(this);
}
