package unnamed;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

/**
 * The swipe state of one reminder row: whether its swipe layout is open.
 */
public class SwipeState extends SimpleSwipeListener {
    public boolean open;

    @Override
    public void onOpen(SwipeLayout layout) {
        open = true;
    }

    @Override
    public void onClose(SwipeLayout layout) {
        open = false;
    }
}
