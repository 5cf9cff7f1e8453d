/*
 * Wraps its content in a frame that switches between that content, a loading view and an error
 * view according to a three-valued state. Every child passes through updateViewVisibility as it is
 * added, so the two extra views, which are inflated and added on attach, get the right visibility
 * at once. setState stores the new state and then visits each child with a LoadingViewShower.
 * Clicking the error view runs the stored retry action, and detaching removes both extra views so
 * that a later attach inflates fresh ones.
 */
package com.torvodor.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaldalin.app.us.R;
import com.torvodor.app.util.ui.UIUtils;

import kotlin.Unit;

import unnamed.LoadingViewShower;

public class LoadingLayout extends FrameLayout {

    public enum State {
        NORMAL,
        LOADING,
        ERROR
    }

    public static final int DEFAULT_INDEX = 0;

    public View loadingView;
    public View errorView;

    /**
     * Starts as NORMAL, so children added from layout XML stay visible until setState changes it.
     */
    public State state = State.NORMAL;
    public Runnable retryAction;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Visibility is set before the child joins the layout, so a child never appears for a
        // frame in the wrong state; every ViewGroup.addView overload ends up in this one.
        updateViewVisibility(child);
        super.addView(child, index, params);
    }

    public void onAttachedToWindow() {
        if (loadingView == null) {
            // The field is assigned before addView so that the identity check in
            // updateViewVisibility already recognises the new view as the loading view.
            loadingView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.loading_view, this, false);
            addView(loadingView);
        }

        if (errorView == null) {
            errorView = LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.chart_error, this, false);

            // A click on the error view runs the retry action set on this layout.
            errorView.setOnClickListener(view -> {
                if (retryAction != null) {
                    retryAction.run();
                }
            });

            addView(errorView);
        }

        super.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        if (loadingView != null) {
            // Both views are removed and nulled so that the next attach inflates them again;
            // retryAction is kept, so the new error view still calls it.
            removeView(loadingView);
            loadingView = null;
        }


        if (errorView != null) {
            removeView(errorView);
            errorView = null;
        }
        super.onDetachedFromWindow();
    }

    public void setRetryAction(Runnable retryAction) {
        this.retryAction = retryAction;
    }

    public void setState(State newState) {
        this.state = newState;
        UIUtils.forEachChild(this, new LoadingViewShower(this));
    }

    /**
     * Any child that is neither extra view counts as content. Example: in ERROR the error view is
     * VISIBLE while the loading view and the content are INVISIBLE. Using INVISIBLE rather than
     * GONE keeps the space of hidden children in the layout.
     */
    public final Unit updateViewVisibility(View child) {
        boolean visible = true;
        if (child == loadingView) {
            visible = state == State.LOADING;
        } else if (child == errorView) {
            visible = state == State.ERROR;
        } else {
            visible = state == State.NORMAL;
        }
        child.setVisibility(visible ? VISIBLE : INVISIBLE);
        return Unit.INSTANCE;
    }
}
