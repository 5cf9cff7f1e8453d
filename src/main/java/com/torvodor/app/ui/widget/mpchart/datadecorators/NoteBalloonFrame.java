/*
 * Places a speech bubble balloon above a chart point marked by a BalloonAnchor. setReferenceView
 * finds the balloon scroll view and its contents through the root view, clears the contents, and
 * either hides the balloon or lets the anchor fill it. onLayout converts the anchor position into
 * this frame's coordinates, keeps the balloon inside the chart width with a 10 pixel margin, puts
 * its bottom at the anchor and points the tail at the anchor's x. Any touch on the frame resets
 * the anchor.
 */
package com.torvodor.app.ui.widget.mpchart.datadecorators;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaldalin.app.us.R;

import unnamed.BalloonAnchor;
import unnamed.Logger;
import unnamed.SpeechBubbleShape;

public class NoteBalloonFrame extends FrameLayout {
    public ScrollView balloonScroll;

    public LinearLayout balloonContents;

    public BalloonAnchor referenceView;

    public NoteBalloonFrame(Context context) {
        this(context, null, -1);
    }

    public NoteBalloonFrame(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NoteBalloonFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(new BalloonTouchListener());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (isInEditMode()) super.onLayout(changed, left, top, right, bottom);

        // Outside the layout editor, nothing is laid out until an anchor is set.
        if (referenceView == null && !isInEditMode()) return;

        // Placeholder anchor position and chart width, used in the editor or when the anchor has
        // no chart.
        float anchorX = 100f;
        float anchorY = 200f;
        int anchorMaxX = 500;
        if (isInEditMode() || referenceView.getChart() == null) {

            // Emulate measured maximum
        } else {
            // Sum up the tops of the anchor's ancestors up to our parent
            ViewGroup myGroup = (ViewGroup) getParent();
            ViewGroup mGroup = referenceView.getChart();
            int offsetTop = mGroup.getTop();

            ViewGroup parent = (ViewGroup) mGroup.getParent();
            // The chart must sit inside this frame's parent; the sum covers the chart's top, each
            // ancestor's top and finally that parent's top. Only the chart's own left is added
            // horizontally.
            while (!parent.equals(myGroup)) {
                offsetTop += parent.getTop();
                parent = (ViewGroup) parent.getParent();
            }

            offsetTop += parent.getTop();
            int offsetLeft = mGroup.getLeft();
            anchorX = offsetLeft + referenceView.getX();
            anchorY = offsetTop + referenceView.getY();
            anchorMaxX = mGroup.getMeasuredWidth();
        }

        ScrollView scroll = (ScrollView) findViewById(R.id.balloon_scroll);
        if (scroll.getVisibility() == GONE && !isInEditMode()) return;

        int scrollWidth = scroll.getMeasuredWidth();
        int scrollHeight = scroll.getMeasuredHeight();

        int minX = 10;
        int maxX = anchorMaxX - minX;

        // The bottom edge is the anchor point and the top is clamped to 10, so a tall balloon near
        // the top gets shorter.
        int balloonTop = Math.max(minX, (int) anchorY - scrollHeight);
        float middle = scrollWidth / 2f;
        int leftWanted = Math.round(anchorX - middle);
        int rightWanted = Math.round(anchorX + middle);

        int leftActual = minX;
        int rightActual = maxX;
        // Example with chart width 500 (maxX 490) and balloon width 200: an anchor at 450 wants
        // 350 to 550 and is pushed to 290 to 490; an anchor at 50 wants -50 to 150 and becomes 10
        // to 210. The right side is checked first when both overflow.
        if (leftWanted > minX && rightWanted < maxX) {
            leftActual = leftWanted;
            rightActual = rightWanted;
        } else if (rightWanted >= maxX) {
            leftActual = Math.max(minX, maxX - scrollWidth);
            rightActual = maxX;
        } else if (leftWanted <= minX) {
            leftActual = minX;
            rightActual = Math.min(minX + scrollWidth, maxX);
        }

        scroll.getChildAt(0).layout(0, 0, scrollWidth, scrollHeight);
        scroll.layout(leftActual, balloonTop, rightActual, Math.round(anchorY));
        int padHalf = Math.round(scroll.getPaddingLeft() / 2f);
        // The tail sits at the anchor's x measured from the balloon's left edge, shifted by half
        // the left padding plus one.
        scroll.setBackground(new ShapeDrawable(new SpeechBubbleShape(
                anchorX - leftActual + padHalf + 1f)));
    }

    public void setReferenceView(BalloonAnchor referenceView) {
        balloonScroll = (ScrollView) getRootView().findViewById(R.id.balloon_scroll);
        balloonContents = (LinearLayout) getRootView().findViewById(R.id.balloon_contents);

        this.referenceView = referenceView;
        balloonContents.removeAllViews();

        if (referenceView == null || referenceView.getModel() == null) {
            Logger.instance.log("Hide note balloon");
            balloonScroll.setVisibility(View.GONE);
            balloonContents.setVisibility(View.GONE);
        } else {
            Logger.instance.log("Populate note balloon");
            referenceView.populateBalloon(balloonScroll, balloonContents);
        }
    }

    public class BalloonTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unconsumed, so the frame's own touch handling still
            // runs.
            if (referenceView != null) referenceView.reset();
            return false;
        }
    }
}
