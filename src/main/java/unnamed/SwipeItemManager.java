package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which rows of a swipe adapter are open. In mode 1 one row is open at a time (openPosition)
 * and opening a row closes the others; in any other mode several rows stay open (openPositions).
 */
public class SwipeItemManager {

    public int mode = 1;
    public int openPosition = -1;
    public final Set<Integer> openPositions = new HashSet<>();
    public final Set<SwipeLayout> shownLayouts = new HashSet<>();
    public final RecyclerView.Adapter adapter;

    public SwipeItemManager(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public boolean isOpen(int position) {
        return mode == 1 ? openPosition == position : openPositions.contains(position);
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : shownLayouts) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    /** Lays a recycled row out open or closed as its position was left. */
    public class LayoutPositionListener implements SwipeLayout.OnLayout {
        public int position;

        public LayoutPositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onLayout(SwipeLayout layout) {
            if (isOpen(position)) {
                layout.open(false, false);
            } else {
                layout.close(false, false);
            }
        }
    }

    /** Records a row opening or closing under its position. */
    public class SwipePositionListener extends SimpleSwipeListener {
        public int position;

        public SwipePositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (mode == 1) {
                openPosition = -1;
            } else {
                openPositions.remove(position);
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == 1) {
                closeAllExcept(layout);
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == 1) {
                closeAllExcept(layout);
                openPosition = position;
            } else {
                openPositions.add(position);
            }
        }
    }

    /** Stored as the swipe layout's tag: the listeners attached to it, and their position. */
    public class PositionTag {
        public int position;
        public final SwipePositionListener swipeListener;
        public final LayoutPositionListener layoutListener;

        public PositionTag(int position, SwipePositionListener swipeListener, LayoutPositionListener layoutListener) {
            this.position = position;
            this.swipeListener = swipeListener;
            this.layoutListener = layoutListener;
        }
    }
}
