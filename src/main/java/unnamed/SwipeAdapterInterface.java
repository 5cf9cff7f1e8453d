package unnamed;

/**
 * An adapter whose rows are wrapped in a SwipeLayout: gives the id of that layout per row.
 */
public interface SwipeAdapterInterface {
    int getSwipeLayoutId(int position);
}
